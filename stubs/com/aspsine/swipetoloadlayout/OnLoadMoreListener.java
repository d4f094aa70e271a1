package com.aspsine.swipetoloadlayout;

/**
 * Small working replacement for the SwipeToLoadLayout library: told when loading more starts.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
