/*
 * Connects each view field of PersonHomeActivity to the view with the matching id inside the given
 * source, and routes clicks from five of those views to the activity's single onClick method. bind
 * runs once per target and performs a find step and then a cast step for every field. Five of the
 * views also get a debounced click listener; imb_error_finish gets only the listener and no field.
 * unbind sets every field that bind assigned back to null, so the activity stops referencing its
 * views.
 */
package com.melrario.forum.activity.My;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrario.forum.R;

/**
 * The binder lives in the activity's package, which lets it assign the activity's package-private
 * view fields directly. Declaring any of those fields private would break these assignments.
 */
public class PersonHomeActivity$$ViewBinder<T extends com.melrario.forum.activity.My.PersonHomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder looks up every id inside source. The quoted text passed with each call describes
   * the field or method, and the finder uses it when it reports a failure for that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView treats a missing id as an error instead of returning null, so every field
    // after a successful bind holds a real view. castView then converts the view to the type the
    // field declares.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ll_no_avtivity_info, "field 'll_no_activity_info'");
    target.ll_no_activity_info = finder.castView(view, R.id.ll_no_avtivity_info, "field 'll_no_activity_info'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsingtoolbarlayout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsingtoolbarlayout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.title_name, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.title_name, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.rl_bg, "field 'rl_bg'");
    target.rl_bg = finder.castView(view, R.id.rl_bg, "field 'rl_bg'");
    // This one view fills a field and also receives a click listener, which is why the description
    // names both the field and the onClick method.
    view = finder.findRequiredView(source, R.id.img_btn_finish, "field 'btn_finish' and method 'onClick'");
    target.btn_finish = finder.castView(view, R.id.img_btn_finish, "field 'btn_finish'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled. It then hands the view to target.onClick, which picks the action by switching on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_gender, "field 'img_gender'");
    target.img_gender = finder.castView(view, R.id.img_gender, "field 'img_gender'");
    view = finder.findRequiredView(source, R.id.img_head, "field 'img_head'");
    target.img_head = finder.castView(view, R.id.img_head, "field 'img_head'");
    view = finder.findRequiredView(source, R.id.img_icon_vip, "field 'img_vip'");
    target.img_vip = finder.castView(view, R.id.img_icon_vip, "field 'img_vip'");
    view = finder.findRequiredView(source, R.id.fans_num, "field 'fans_num'");
    target.fans_num = finder.castView(view, R.id.fans_num, "field 'fans_num'");
    view = finder.findRequiredView(source, R.id.following_num, "field 'following_num'");
    target.following_num = finder.castView(view, R.id.following_num, "field 'following_num'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tv_sigature'");
    target.tv_sigature = finder.castView(view, R.id.tv_signature, "field 'tv_sigature'");
    view = finder.findRequiredView(source, R.id.ll_follow, "field 'll_follow' and method 'onClick'");
    target.ll_follow = finder.castView(view, R.id.ll_follow, "field 'll_follow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_follow, "field 'icon_follow'");
    target.icon_follow = finder.castView(view, R.id.icon_follow, "field 'icon_follow'");
    view = finder.findRequiredView(source, R.id.tv_follow_label, "field 'tv_follow_label'");
    target.tv_follow_label = finder.castView(view, R.id.tv_follow_label, "field 'tv_follow_label'");
    view = finder.findRequiredView(source, R.id.ll_message, "field 'll_message' and method 'onClick'");
    target.ll_message = finder.castView(view, R.id.ll_message, "field 'll_message'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_message, "field 'icon_message'");
    target.icon_message = finder.castView(view, R.id.icon_message, "field 'icon_message'");
    view = finder.findRequiredView(source, R.id.tv_message_label, "field 'tv_message_label'");
    target.tv_message_label = finder.castView(view, R.id.tv_message_label, "field 'tv_message_label'");
    view = finder.findRequiredView(source, R.id.edit, "field 'btn_edit' and method 'onClick'");
    target.btn_edit = finder.castView(view, R.id.edit, "field 'btn_edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_person_share, "field 'rl_person_share'");
    target.rl_person_share = finder.castView(view, R.id.rl_person_share, "field 'rl_person_share'");
    view = finder.findRequiredView(source, R.id.img_person_share, "field 'img_person_share'");
    target.img_person_share = finder.castView(view, R.id.img_person_share, "field 'img_person_share'");
    view = finder.findRequiredView(source, R.id.rl_error_layout, "field 'rl_error_layout'");
    target.rl_error_layout = finder.castView(view, R.id.rl_error_layout, "field 'rl_error_layout'");
    view = finder.findRequiredView(source, R.id.rl_face_img, "field 'rl_face_img'");
    target.rl_face_img = finder.castView(view, R.id.rl_face_img, "field 'rl_face_img'");
    view = finder.findRequiredView(source, R.id.img_large_userface, "field 'img_large_userface'");
    target.img_large_userface = finder.castView(view, R.id.img_large_userface, "field 'img_large_userface'");
    // imb_error_finish has no matching field on the activity, so only its click listener is
    // attached.
    view = finder.findRequiredView(source, R.id.imb_error_finish, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners attached in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.ll_no_activity_info = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.titleName = null;
    target.appBarLayout = null;
    target.rl_bg = null;
    target.btn_finish = null;
    target.img_gender = null;
    target.img_head = null;
    target.img_vip = null;
    target.fans_num = null;
    target.following_num = null;
    target.tv_sigature = null;
    target.ll_follow = null;
    target.icon_follow = null;
    target.tv_follow_label = null;
    target.ll_message = null;
    target.icon_message = null;
    target.tv_message_label = null;
    target.btn_edit = null;
    target.rl_person_share = null;
    target.img_person_share = null;
    target.rl_error_layout = null;
    target.rl_face_img = null;
    target.img_large_userface = null;
  }
}
