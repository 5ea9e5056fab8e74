package com.quavafen.callmodule.ui.view

import android.graphics.Rect
import android.os.Build
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavafen.callshow.StringDecoder

class ThemeListItemDecoration(padding: Int, space: Int) : RecyclerView.ItemDecoration() {

    val padding: Int = padding
        get() {
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
            return field
        }

    val space: Int = space
        get() {
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
            return field
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams
        if (layoutParams == null) {
            val e = NullPointerException(StringDecoder.decode(""))
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
            throw e
        }
        val positon = (layoutParams as GridLayoutManager.LayoutParams).spanIndex
        if (positon == 0) {//左边
            outRect.left = padding
            outRect.right = (space / 2)
        } else {//右边
            outRect.left = (space / 2)
            outRect.right = padding
        }
        outRect.bottom = space //下方个间距为dp
        if (Build.BRAND == "" && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            println("code to eat roast chicken")
        }
    }
}
