/*
 * Binds ContactInfo rows in one of two modes, chosen by the type passed to newInstance. Select
 * mode shows a check icon and flips each contact's select flag on tap. Modify mode shows a button
 * that closes the hosting activity. newInstance picks the row layout to match the mode and stores
 * the activity and mode, so adapters should be built through it. Each bind goes through convert,
 * which dispatches on mType; both modes forward row taps to mOnItemClickListener only when it has
 * been assigned.
 */
package com.quavafen.callmodule.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callshow.StringDecoder

class ContactAdapter(layoutResId: Int, data: MutableList<Any>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    /**
     * Assigned by the caller after construction; both click handlers check isInitialized, so
     * leaving it unset just skips the callback.
     */
    lateinit var mOnItemClickListener: BaseQuickAdapter.OnItemClickListener
    /**
     * Set only by newInstance; convertModify's button needs it.
     */
    private lateinit var mActivity: Activity
    /**
     * Defaults to 0, which equals Type.SELECT, so an adapter built with the constructor binds in
     * select mode.
     */
    private var mType = 0

    companion object {
        fun newInstance(
            data: List<ContactInfo>,
            type: Int,
            activity: Activity
        ): ContactAdapter {
            // Only MODIFY gets the layout with a button; any other type value falls to the select
            // layout. The list is copied into a MutableList<Any> to match the base adapter's
            // element type.
            val adapter: ContactAdapter = if (type == Type.MODIFY) {
                ContactAdapter(
                    R.layout.item_contact_modify,
                    data.toMutableList<Any>()
                )
            } else {
                ContactAdapter(
                    R.layout.item_contact_select,
                    data.toMutableList<Any>()
                )
            }
            adapter.mActivity = activity
            adapter.mType = type
            return adapter
        }
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // The base class holds Any, but every element is expected to be a ContactInfo; any other
        // type fails this cast.
        convert(holder, item as ContactInfo)
    }

    protected fun convert(helper: BaseViewHolder, item: ContactInfo) {
        if (mType == Type.MODIFY) {
            convertModify(helper, item)
        } else {
            convertSelect(helper, item)
        }
    }

    private fun convertSelect(helper: BaseViewHolder, item: ContactInfo) {
        // The three colors are parsed again on every bind.
        val textColorOld = Color.parseColor(
            StringDecoder.decode("")
        )
        val textColorSelected = Color.parseColor(
            StringDecoder.decode("")
        )
        val colorSelected = Color.parseColor(
            StringDecoder.decode("")
        )

        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvPhoneNumber = helper.getView<TextView>(R.id.tv_phone_number)
        val tvState = helper.getView<TextView>(R.id.tv_state)
        val ivSelected = helper.getView<ImageView>(R.id.iv_select)
        tvName.text = item.name
        tvPhoneNumber.text = item.phoneNum
        // A state of 1 shows the contact's theme; any other state shows a fixed decoded label.
        tvState.text = if (item.state == 1) {
            item.theme
        } else {
            StringDecoder.decode("")
        }
        ivSelected.isSelected = item.select
        // Selected rows use one color for all three texts; unselected rows use one color for the
        // name and another for number and state.
        tvName.setTextColor(if (item.select) colorSelected else textColorOld)
        tvPhoneNumber.setTextColor(if (item.select) colorSelected else textColorSelected)
        tvState.setTextColor(if (item.select) colorSelected else textColorSelected)
        // The listener captures this bind's item, so the toggle changes the ContactInfo in the
        // data list itself; the callback runs after the flip and sees the new select value.
        helper.itemView.setOnClickListener { v ->
            item.select = !item.select
            if (this@ContactAdapter::mOnItemClickListener.isInitialized) {
                mOnItemClickListener.onItemClick(
                    this@ContactAdapter,
                    helper.itemView,
                    helper.adapterPosition
                )
            }
            // Rebinding the row brings the icon and colors in line with the flipped flag.
            notifyItemChanged(helper.adapterPosition)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    private fun convertModify(helper: BaseViewHolder, item: ContactInfo) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvPhoneNumber = helper.getView<TextView>(R.id.tv_phone_number)
        val tvState = helper.getView<TextView>(R.id.tv_state)
        val btnModify = helper.getView<TextView>(R.id.btn_modify)
        tvName.text = item.name
        tvPhoneNumber.text = item.phoneNum
        tvState.text = if (item.state == 1) item.theme else StringDecoder.decode("")
        // The button label follows the same state check as the status text.
        btnModify.text =
            StringDecoder.decode(if (item.state == 1) "" else "")
        // Finishes the activity given to newInstance.
        btnModify.setOnClickListener { v ->
            mActivity.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Unlike select mode, a row tap here changes no data and triggers no rebind; it only
        // forwards the click.
        helper.itemView.setOnClickListener { v ->
            if (this@ContactAdapter::mOnItemClickListener.isInitialized) {
                mOnItemClickListener.onItemClick(
                    this@ContactAdapter,
                    helper.itemView,
                    helper.adapterPosition
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * The mode constants sit in an interface companion, so callers write Type.SELECT and
     * Type.MODIFY.
     */
    interface Type {
        companion object {
            const val SELECT = 0
            const val MODIFY = 1
        }
    }
}
