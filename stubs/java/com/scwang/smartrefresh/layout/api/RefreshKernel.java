// Stand-in for SmartRefreshLayout 1.x's kernel handed to a header or footer (not served); the app calls nothing on it.
package com.scwang.smartrefresh.layout.api;

/**
 * The library's RefreshKernel has methods, such as moveSpinner; this one has none.
 */
public interface RefreshKernel {
}
