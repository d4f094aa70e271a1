/*
 * ButterKnife binder that looks up the filterListView view in the source and stores it in the
 * fragment's mFilterListView, then clears that field on unbind.
 */
package com.bralatia.tattoo.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.bralatia.tattoo.R;

import it.sephiroth.android.library.widget.HListView;

public class FilterFragment$$ViewBinder<T extends FilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is not in the inflated layout.
    view = finder.findRequiredView(source, R.id.filterListView, "field 'mFilterListView'");
    target.mFilterListView = finder.castView(view, R.id.filterListView, "field 'mFilterListView'");
  }

  @Override public void unbind(T target) {
    target.mFilterListView = null;
  }
}
