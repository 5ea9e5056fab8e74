/*
 * Binds SettingBean rows to the common_item_setting layout: title and value text, plus an arrow or
 * a switch chosen by the row's type.
 */
package callshow.common.setting

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import callshow.common.R
import callshow.common.bean.SettingBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Rows of a settings list: a title, a value at the right end, then an arrow or a switch.
 */
class SettingAdapter : BaseQuickAdapter<SettingBean, BaseViewHolder>(R.layout.common_item_setting, mutableListOf()) {

    /**
     * Child click ids have to be registered before binding so the listener is attached to each
     * row's switch.
     */
    init {
        // A tap on the switch reaches the page as a child click.
        addChildClickViewIds(R.id.item_switch)
    }

    override fun convert(helper: BaseViewHolder, item: SettingBean) {
        helper.getView<TextView>(R.id.item_title).text = item.title
        // Most rows leave value empty, so the text shows nothing.
        helper.getView<TextView>(R.id.item_value).text = item.value
        helper.getView<View>(R.id.item_arrow).visibility =
            if (item.type == SettingBean.TYPE_ARROW) View.VISIBLE else View.GONE
        val switch = helper.getView<CompoundButton>(R.id.item_switch)
        // TYPE_TEXT rows show neither the arrow nor the switch.
        switch.visibility = if (item.type == SettingBean.TYPE_SWITCH) View.VISIBLE else View.GONE
        // Set on every bind because a recycled row keeps the previous item's state.
        switch.isChecked = item.checked
    }
}
