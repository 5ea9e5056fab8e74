// Stand-in for SmartRefreshLayout 1.x's states (not served): pulling, releasing and working, for refresh and load-more.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states than these, such as RefreshReleased and RefreshFinish.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
