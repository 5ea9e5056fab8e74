/*
 * Inflates a title bar layout into itself through view binding at construction. It exposes setters
 * for the title text and colour, the right action button's background, and click listeners for the
 * back and action buttons. setActionBg is the only member that changes the action button's
 * visibility.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.quavafen.callmodule.databinding.ViewCommonActionBarBinding

/**
 * Title bar: back button (iv_back), centred title, optional action button on the right (btn_action_right).
 */
class CommonActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views are children of this bar from
     * construction on.
     */
    private val binding = ViewCommonActionBarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String) {
        binding.tvActionBarTitle.text = title
    }

    fun setTextColor(@ColorInt color: Int) {
        binding.tvActionBarTitle.setTextColor(color)
    }

    fun setActionBg(@DrawableRes resId: Int) {
        binding.btnActionRight.setBackgroundResource(resId)
        binding.btnActionRight.visibility = View.VISIBLE
    }

    fun setBackButtonOnClickListener(listener: OnClickListener) {
        binding.ivBack.setOnClickListener(listener)
    }

    fun setActionButtonOnClickListener(listener: OnClickListener) {
        binding.btnActionRight.setOnClickListener(listener)
    }
}
