package com.quavafen.callshow.bean

import java.io.Serializable

/**
 * One tab of the main page, as the server sends it.
 */
class MainTabBean : Serializable {
    var id: Int = 0
    var type: Int = 0
    var url: String? = null
    var index: Int = 0
    var title: String? = null
    var iconSelected: String? = null
    var iconUnSelect: String? = null
    var isShowRedPoint: Boolean = false
    var isCenter: Boolean = false
}
