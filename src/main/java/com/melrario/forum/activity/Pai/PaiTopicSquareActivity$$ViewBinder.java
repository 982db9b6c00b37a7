/*
 * Binds the topic square screen's back button, page container and tab strip to the activity's
 * fields by id, throwing with the quoted field name if an id is missing, and nulls those three
 * fields in unbind so the views are released.
 */
package com.melrario.forum.activity.Pai;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melrario.forum.R;

public class PaiTopicSquareActivity$$ViewBinder<T extends com.melrario.forum.activity.Pai.PaiTopicSquareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_finish, "field 'rl_finish'");
    target.rl_finish = finder.castView(view, R.id.rl_finish, "field 'rl_finish'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
  }

  /**
   * Clears exactly the fields set in bind; a new bound field needs a line in both methods.
   */
  @Override public void unbind(T target) {
    target.rl_finish = null;
    target.viewpager = null;
    target.tabLayout = null;
  }
}
