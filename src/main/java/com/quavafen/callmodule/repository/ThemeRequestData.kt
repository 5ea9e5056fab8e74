package com.quavafen.callmodule.repository

/**
 * Parameters of a theme list request.
 */
data class ThemeRequestData(
    val categoryDataItemId: Int,
    val isFirst: Boolean,
    val types: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val teamIndex: Int,
)
