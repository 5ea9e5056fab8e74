/*
 * Inflates R.layout.ui_view_bottom_tab into itself and drives one tab's icon, label, count badge
 * and bottom spacer. The setters store colors and icon sources once; setTabSelected then switches
 * the label between the two stored colors and the ImageBottomView between its normal and focused
 * images.
 */
package com.quavafen.callmodule.simple.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavafen.callmodule.R

/**
 * 底部Tab
 */
class BottomTabView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var iconView: ImageBottomView? = null
    private var nameView: AppCompatTextView? = null
    private var countView: AppCompatTextView? = null
    private var spacingView: View? = null

    /**
     * Remembered so setTabSelected can switch between them; black until setTextColors runs.
     */
    private var normalTextColor: Int = Color.BLACK
    private var selectedTextColor: Int = Color.BLACK
    private var normalIconRes: Int = 0
    private var focusIconRes: Int = 0

    init {
        val root: View = View.inflate(context, R.layout.ui_view_bottom_tab, this)
        iconView = root.findViewById(R.id.iv_icon)
        nameView = root.findViewById(R.id.tv_name)
        countView = root.findViewById(R.id.tv_count)
        spacingView = root.findViewById(R.id.view_spacing)
    }

    fun setIconResIds(start: Int, end: Int) {
        normalIconRes = start
        focusIconRes = end
        // Both ids are stored first, but -1 for either one leaves the icon view unchanged.
        if (start == -1 || end == -1) {
            return;
        }
        iconView?.setNormalRes(start)
        iconView?.setFocusRes(end)
    }

    fun setIconUrls(normalUrl: String, focusedUrl: String) {
        // Both URLs are required; if either is empty no image is loaded.
        if (normalUrl.isEmpty() || focusedUrl.isEmpty()) {
            return;
        }
        iconView?.setNormalRes(normalUrl)
        iconView?.setFocusRes(focusedUrl)
    }

    /**
     * Makes the icon a square of sizePx on each side.
     */
    fun setIconSize(sizePx: Int) {
        val params: ViewGroup.LayoutParams? = iconView?.getLayoutParams()
        params?.width = sizePx
        params?.height = sizePx
        iconView?.setLayoutParams(params)
    }

    fun setBottomSpacing(px: Int) {
        if (px == 0) {
            return;
        }
        val params: ViewGroup.LayoutParams? = spacingView?.getLayoutParams()
        params?.height = px
        spacingView?.setLayoutParams(params)
    }

    fun setTextColors(normalTextColor: Int, selectedTextColor: Int) {
        // Only the normal color is applied at once, so the tab looks unselected until
        // setTabSelected(true).
        nameView?.setTextColor(normalTextColor)
        this.normalTextColor = normalTextColor
        this.selectedTextColor = selectedTextColor
    }

    fun setTabText(text: String?) {
        // Null or empty text leaves the name view as the layout inflated it.
        if (TextUtils.isEmpty(text)) {
            return
        }
        nameView?.visibility = VISIBLE
        nameView?.text = text
    }

    fun setCountText(count: Int?) {
        // INVISIBLE rather than GONE, so the badge keeps its space; count 3 shows "3", while 0 or
        // null hides it.
        if (count == null || count == 0) {
            countView?.visibility = View.INVISIBLE
            return;
        }
        countView?.setText(count.toString())
        countView?.visibility = View.VISIBLE
    }

    fun setTabSelected(select: Boolean) {
        if (select) {
            nameView?.setTextColor(selectedTextColor)
            iconView?.showFocused();
        } else {
            iconView?.showNormal();
            nameView?.setTextColor(normalTextColor)
        }
    }
}
