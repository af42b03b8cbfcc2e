package com.norlatro.layout.widget.refresh;

/**
 * Called by PullToRefreshLayout when the user releases a pull down (refresh) or a pull up (load
 * more). The listener ends each with refreshFinish or loadmoreFinish.
 */
public interface OnRefreshListener {
    /**
     * Called during the release touch, after the state is set to REFRESHING. Until refreshFinish
     * is called, the header is held open.
     */
    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    /**
     * Called the same way, with state LOADING; it ends with loadmoreFinish.
     */
    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
