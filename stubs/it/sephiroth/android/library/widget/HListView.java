package it.sephiroth.android.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Small working replacement for the HListView library: the adapter's item views in one
 * horizontally scrolling row, rebuilt when the adapter's data changes. A tap reports the item to
 * the OnItemClickListener; in single choice mode (also set by android:choiceMode="singleChoice")
 * the tapped item, or the one given to setItemChecked, is the one checked item, and its view is
 * activated and selected so that selectors show it.
 */
public class HListView extends AbsHListView {
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private int mChoiceMode;
    private int mCheckedPosition = -1;
    private int mSelector;
    /** The item to scroll to the start of the row at the next layout, or -1. */
    private int mPendingSelection = -1;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.choiceMode});
        mChoiceMode = a.getInt(0, CHOICE_MODE_NONE);
        a.recycle();
        mRow = new LinearLayout(context);
        addView(mRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    /**
     * Sets the drawable resource given as background to item views that have none.
     */
    public void setSelector(int resId) {
        mSelector = resId;
        fill();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mCheckedPosition = -1;
        mRow.removeAllViews();
        fill();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setItemChecked(int position, boolean value) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }
        if (value) {
            mCheckedPosition = position;
        } else if (mCheckedPosition == position) {
            mCheckedPosition = -1;
        }
        showChecked();
    }

    /**
     * Scrolls the row so that the item at position starts it.
     */
    public void setSelection(int position) {
        mPendingSelection = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingSelection >= 0 && mPendingSelection < mRow.getChildCount()) {
            scrollTo(mRow.getChildAt(mPendingSelection).getLeft(), 0);
        }
        mPendingSelection = -1;
    }

    /**
     * Makes the row hold one view per adapter item, reusing the views already there.
     */
    private void fill() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(mRow.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View old = mAdapter.getViewTypeCount() == 1 ? mRow.getChildAt(i) : null;
            View item = mAdapter.getView(i, old, mRow);
            if (item != old) {
                if (i < mRow.getChildCount()) {
                    mRow.removeViewAt(i);
                }
                mRow.addView(item, i);
            }
            if (mSelector != 0 && item.getBackground() == null) {
                item.setBackgroundResource(mSelector);
            }
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChoiceMode == CHOICE_MODE_SINGLE) {
                        setItemChecked(position, true);
                    }
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
        }
        showChecked();
    }

    private void showChecked() {
        for (int i = 0; i < mRow.getChildCount(); i++) {
            View item = mRow.getChildAt(i);
            item.setActivated(i == mCheckedPosition);
            item.setSelected(i == mCheckedPosition);
        }
    }
}
