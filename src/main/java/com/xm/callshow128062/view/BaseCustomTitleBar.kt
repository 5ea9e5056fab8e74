/*
 * Builds its children in code. The first is a 48 dp square back button, padded by a quarter of its
 * size, pinned to the start and centred vertically. The second is a centred 17 sp text view
 * showing the android:text set in XML. The button does nothing until setOnBackClickListener is
 * called.
 */
package com.xm.callshow128062.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * Title bar with a back button on the left and the `android:text` of the layout as title.
 */
class BaseCustomTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val backButton = ImageView(context)

    init {
        // Example: 48 dp at density 3 is 144 px, so the padding is 36 px and the arrow gets a 72
        // px square.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        val padding = size / 4
        backButton.setPadding(padding, padding, padding, padding)
        backButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        addView(backButton, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))

        // Reads only android:text. With no attributes or no text the title is null and the text
        // view stays empty.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = typedArray.getText(0)
        // Recycled right after reading, as TypedArray requires.
        typedArray.recycle()
        val titleView = TextView(context)
        titleView.text = title
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setOnBackClickListener(listener: View.OnClickListener) {
        backButton.setOnClickListener(listener)
    }
}
