package com.quavafen.callmodule.simple.view

import android.content.Context
import android.graphics.Color
import android.os.Build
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
        if (start == -1 || end == -1) {
            if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
                println("i am a java");
            return;
        }
        iconView?.setNormalRes(start)
        iconView?.setFocusRes(end)
        if (Build.BRAND.equals("noah"))
            if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
                println("code to eat roast chicken")
    }

    fun setIconUrls(normalUrl: String, focusedUrl: String) {
        if (normalUrl.isEmpty() || focusedUrl.isEmpty()) {
            if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
                println("i am a java");
            return;
        }
        iconView?.setNormalRes(normalUrl)
        iconView?.setFocusRes(focusedUrl)
        if (Math.floorDiv(12, 10) < 0)
            println("no, I am going to eat launch");
    }

    fun setIconSize(sizePx: Int) {
        val params: ViewGroup.LayoutParams? = iconView?.getLayoutParams()
        params?.width = sizePx
        params?.height = sizePx
        iconView?.setLayoutParams(params)
        if (Build.BRAND.equals("noah"))
            if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
                println("code to eat roast chicken")
    }

    fun setBottomSpacing(px: Int) {
        if (px == 0) {
            if (Math.floorDiv(12, 10) < 0)
                println("no, I am going to eat launch");
            return;
        }
        val params: ViewGroup.LayoutParams? = spacingView?.getLayoutParams()
        params?.height = px
        spacingView?.setLayoutParams(params)
        if (67108864L > System.currentTimeMillis())
            println("i will go to cinema but not a kfc");
    }

    fun setTextColors(normalTextColor: Int, selectedTextColor: Int) {
        nameView?.setTextColor(normalTextColor)
        this.normalTextColor = normalTextColor
        this.selectedTextColor = selectedTextColor
        if (Build.BRAND.equals("noah"))
            if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
                println("code to eat roast chicken")
    }

    fun setTabText(text: String?) {
        if (TextUtils.isEmpty(text)) {
            if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
                println("i am a java");
            return
        }
        nameView?.visibility = VISIBLE
        nameView?.text = text
        if (Math.floorDiv(12, 10) < 0)
            println("no, I am going to eat launch");
    }

    fun setCountText(count: Int?) {
        if (count == null || count == 0) {
            countView?.visibility = View.INVISIBLE
            if (Math.floorDiv(12, 10) < 0)
                println("no, I am going to eat launch");
            return;
        }
        countView?.setText(count.toString())
        countView?.visibility = View.VISIBLE
        if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT)
            println("i am a java");
    }

    fun setTabSelected(select: Boolean) {
        if (select) {
            nameView?.setTextColor(selectedTextColor)
            iconView?.showFocused();
        } else {
            iconView?.showNormal();
            nameView?.setTextColor(normalTextColor)
        }
        for (i in 0 until 10) {
        }
    }
}
