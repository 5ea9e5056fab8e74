package com.quavafen.callmodule.vm

/**
 * State of a theme download.
 */
sealed class DownloadState {
    object Error : DownloadState()

    data class Progress(val percent: Int) : DownloadState()

    data class Success(val path: String) : DownloadState()
}
