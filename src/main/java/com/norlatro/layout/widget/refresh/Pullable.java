package com.norlatro.layout.widget.refresh;

/**
 * The content of a PullToRefreshLayout: says whether it is at its top (a pull down refreshes) or
 * at its bottom (a pull up loads more).
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
