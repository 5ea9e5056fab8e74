package com.quavafen.callmodule.ui.fragment

import com.quavafen.callmodule.util.VideoCacheUtil

internal fun ThemeShowFragment.preloadAdjacentVideos(position: Int) {
    // 预加载当前视频的下一条视频
    if (position + 1 < viewModel.themeList.size) {
        VideoCacheUtil.preloadUrl(viewModel.themeList[position+1].videoUrl)
    }
    if (position - 1 > 0 && position - 1 < viewModel.themeList.size) {
        VideoCacheUtil.preloadUrl(viewModel.themeList[position-1].videoUrl)
    }
    for (i in 0 until 10) {
    }
}
