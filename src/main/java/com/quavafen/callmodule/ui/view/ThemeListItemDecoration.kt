/*
 * Adds spacing to items of a grid RecyclerView by span position. The first column gets the outer
 * padding on its left, and every other column gets it on its right. Neighbouring items each take
 * half the gap, and each item gets the full gap below it.
 */
package com.quavafen.callmodule.ui.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavafen.callshow.StringDecoder

class ThemeListItemDecoration(padding: Int, space: Int) : RecyclerView.ItemDecoration() {

    val padding: Int = padding
        get() {
            return field
        }

    val space: Int = space
        get() {
            return field
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams
        // An item with no layout params is rejected here, before the cast.
        if (layoutParams == null) {
            throw NullPointerException(StringDecoder.decode(""))
        }
        // The cast requires a GridLayoutManager, or this line throws.
        val spanIndex = (layoutParams as GridLayoutManager.LayoutParams).spanIndex
        // With padding 16 and space 8, span 0 gets left 16 and right 4, and any other span gets
        // left 4 and right 16. An odd space such as 7 gives halves of 3.
        if (spanIndex == 0) {//左边
            outRect.left = padding
            outRect.right = (space / 2)
        } else {//右边
            outRect.left = (space / 2)
            outRect.right = padding
        }
        // No top offset is set, so the first row sits flush with the top of the list.
        outRect.bottom = space //下方个间距为dp
    }
}
