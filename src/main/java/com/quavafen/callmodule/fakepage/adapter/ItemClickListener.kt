/*
 * Broadcasts the tapped row's position of a fake category list on the app's event bus.
 */
package com.quavafen.callmodule.fakepage.adapter

import android.view.View
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.core.bus.EventBus

/**
 * Item tap of a fake category list: posts the tapped position for the page that shows the list.
 */
class ItemClickListener(
    private val adapter: BaseFakeCategoryDetailListAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The position is fixed when the listener is made, so it is dropped once the list has
        // shrunk below it.
        if (position < adapter.itemCount) {
            EventBus.post(StringDecoder.decode(""), position)
        }
    }
}
