package unnamed

/** The pull-to-refresh layout as seen by its header, footer and listener. */
typealias RefreshEvent = com.scwang.smartrefresh.layout.api.RefreshLayout

typealias RefreshHeaderComponent = com.scwang.smartrefresh.layout.api.RefreshHeader

typealias RefreshFooterComponent = com.scwang.smartrefresh.layout.api.RefreshFooter

typealias RefreshKernelHandle = com.scwang.smartrefresh.layout.api.RefreshKernel

/** Hears both pull-down refresh and pull-up load more. */
typealias RefreshListener = com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
