/*
 * Binds the choose-location screen's four views to the activity's fields and clears them again.
 * bind looks up each view by id in the given source and casts it to the field's type; unbind nulls
 * the same four fields so the activity no longer holds the views.
 */
package com.melrario.forum.activity.Pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrario.forum.R;

public class PaiPublishChoosePoiActivity$$ViewBinder<T extends com.melrario.forum.activity.Pai.PaiPublishChoosePoiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws with the quoted field name if its id is missing, so the inflated
   * layout must contain all four ids before the activity can use these fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_finish, "field 'rl_finish'");
    target.rl_finish = finder.castView(view, R.id.rl_finish, "field 'rl_finish'");
    view = finder.findRequiredView(source, R.id.choosepoi_recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.choosepoi_recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.choosepoi_swiperefreshlayout, "field 'swiperefreshlayout'");
    target.swiperefreshlayout = finder.castView(view, R.id.choosepoi_swiperefreshlayout, "field 'swiperefreshlayout'");
    view = finder.findRequiredView(source, R.id.choosepoi_title, "field 'choose_title'");
    target.choose_title = finder.castView(view, R.id.choosepoi_title, "field 'choose_title'");
  }

  @Override public void unbind(T target) {
    target.rl_finish = null;
    target.recyclerView = null;
    target.swiperefreshlayout = null;
    target.choose_title = null;
  }
}
