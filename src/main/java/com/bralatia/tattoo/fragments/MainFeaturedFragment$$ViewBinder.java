/*
 * Copies two views from the inflated layout into MainFeaturedFragment's fields when
 * ButterKnife.bind runs, casting each to the field's type, and clears both fields again on unbind.
 */
package com.bralatia.tattoo.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bralatia.tattoo.R;

public class MainFeaturedFragment$$ViewBinder<T extends MainFeaturedFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.swipeToLoadLayout, "field 'mSpLoadLayout'");
    target.mSpLoadLayout = finder.castView(view, R.id.swipeToLoadLayout, "field 'mSpLoadLayout'");
    view = finder.findRequiredView(source, R.id.swipe_target, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.swipe_target, "field 'mRv'");
  }

  @Override
  public void unbind(final T target) {
    target.mSpLoadLayout = null;
    target.mRv = null;
  }
}
