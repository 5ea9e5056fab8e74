// Stand-in for SmartRefreshLayout 1.x's pull-down header (not served).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
