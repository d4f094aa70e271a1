/*
 * Looks up the swipe layout and its RecyclerView target in the source hierarchy and assigns them
 * to the activity's fields. findRequiredView makes bind fail if either id is absent, and unbind
 * nulls both fields.
 */
package com.bralatia.tattoo.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralatia.tattoo.R;

public class TattooDetailsActivity$$ViewBinder<T extends TattooDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'mSpLoadLayout'");
    target.mSpLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'mSpLoadLayout'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.swipe_target, "field 'mRv'");
  }

  /**
   * Clears both references so the activity no longer holds the views after teardown.
   */
  @Override public void unbind(T target) {
    target.mSpLoadLayout = null;
    target.mRv = null;
  }
}
