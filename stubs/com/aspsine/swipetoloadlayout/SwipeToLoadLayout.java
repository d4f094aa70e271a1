package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bralatia.tattoo.R;

/**
 * Small working replacement for the SwipeToLoadLayout library. Its children are found by id:
 * swipe_refresh_header, swipe_target and swipe_load_more_footer. A pull down while the target is
 * at its top, or setRefreshing(true), starts a refresh; a pull up while the target is at its end,
 * or setLoadingMore(true), starts loading more. The header shows while refreshing, the footer
 * while loading more, and the target fills the rest; setRefreshing(false) and
 * setLoadingMore(false) end them.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private final int mTouchSlop;
    /** How far a pull must go, in pixels, to start a refresh or a load. */
    private final int mTrigger;
    private View mHeader;
    private View mTarget;
    private View mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, else 0. */
    private int mDrag;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = findViewById(R.id.swipe_refresh_header);
        mTarget = findViewById(R.id.swipe_target);
        mFooter = findViewById(R.id.swipe_load_more_footer);
        showBars();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Starts a refresh (unless refresh is disabled or loading more is running) and calls
     * onRefresh, or ends it.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing || refreshing && (!mRefreshEnabled || mLoadingMore)) {
            return;
        }
        mRefreshing = refreshing;
        showBars();
        if (refreshing && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Starts loading more (unless a refresh is running) and calls onLoadMore, or ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore || loadingMore && mRefreshing) {
            return;
        }
        mLoadingMore = loadingMore;
        showBars();
        if (loadingMore && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private void showBars() {
        if (mHeader != null) {
            mHeader.setVisibility(mRefreshing ? VISIBLE : GONE);
        }
        if (mFooter != null) {
            mFooter.setVisibility(mLoadingMore ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int rest = height;
        for (View bar : new View[]{mHeader, mFooter}) {
            if (bar != null && bar.getVisibility() != GONE) {
                measureChild(bar, widthMeasureSpec, heightMeasureSpec);
                rest -= bar.getMeasuredHeight();
            }
        }
        if (mTarget != null) {
            mTarget.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (View child : new View[]{mHeader, mTarget, mFooter}) {
            if (child != null && child.getVisibility() != GONE) {
                child.layout(0, top, r - l, top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }

    /**
     * The pull a vertical move of dy starts: down at the target's top, up at its end.
     */
    private int pull(float dy) {
        if (mTarget == null || mRefreshing || mLoadingMore) {
            return 0;
        }
        if (dy > mTouchSlop && mRefreshEnabled && !mTarget.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && !mTarget.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mDrag = pull(ev.getY() - mDownY);
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0) {
                    mDrag = pull(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrag > 0 && dy >= mTrigger) {
                    setRefreshing(true);
                } else if (mDrag < 0 && -dy >= mTrigger) {
                    setLoadingMore(true);
                }
                mDrag = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDrag = 0;
                break;
        }
        return true;
    }
}
