package com.quavafen.callmodule.data.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A top tab of the main screen. ObjectBox builds it through this constructor,
 * whose parameters follow the property order of the model.
 */
@Entity
class TopTab(
    var id: Int = 0,
    var categoryId: String? = null,
    @Id
    var entityId: Long = 0,
    var tabName: String? = null,
    var tabType: Int = 0,
    var introduce: String? = null,
    var backgroundUrl: String? = null,
    var isSelect: Boolean = false,
    var selecteIcon: String? = null,
    var unselecteIcon: String? = null,
    var afterFontColor: String? = null,
    var beforeFontColor: String? = null,
    var classify: String? = null,
)
