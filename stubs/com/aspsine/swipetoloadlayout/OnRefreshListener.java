package com.aspsine.swipetoloadlayout;

/**
 * Small working replacement for the SwipeToLoadLayout library: told when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
