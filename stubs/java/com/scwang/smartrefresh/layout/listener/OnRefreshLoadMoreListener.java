// Stand-in for SmartRefreshLayout 1.x's listener of both refresh and load-more (not served).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
