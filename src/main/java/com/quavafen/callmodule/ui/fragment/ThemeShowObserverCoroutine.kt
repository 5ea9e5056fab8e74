package com.quavafen.callmodule.ui.fragment

import com.quavafen.callmodule.ui.view.VideoItemView

internal fun ThemeShowFragment.updateCurrentPageTitle() {
    // 设置当前显示的 type
    if (viewModel.currentPage > 0) {
        if (layoutManager.findViewByPosition(viewModel.currentPage) is VideoItemView) {
            layoutManager.findViewByPosition(viewModel.currentPage)
                ?.let { (it as VideoItemView).setClassifyTitle(viewModel.keyword) }
        }
    }
    for (i in 0 until 10) {
    }
}
