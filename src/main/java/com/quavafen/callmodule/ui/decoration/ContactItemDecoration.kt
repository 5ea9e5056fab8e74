/*
 * Draws group headers over a RecyclerView of contacts, grouping rows by ContactInfo.tag.
 * getItemOffsets reserves a band of mItemHeight above row 0 and above every row whose tag differs
 * from the row before. onDraw paints the tag into that band, and onDrawOver paints a sticky header
 * for the first visible row that is pushed up as the next group's header arrives. Rows sharing a
 * tag must be adjacent in contactInfos, in the adapter's order, or a tag gets several headers. One
 * Paint and one Rect serve all draws, so colour and text size are set before each use.
 */
package com.quavafen.callmodule.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callshow.StringDecoder
import unnamed.AdUtils

class ContactItemDecoration(context: Context, contactInfos: List<ContactInfo>) :
    RecyclerView.ItemDecoration() {
    val context: Context = context
    val contactInfos: List<ContactInfo> = contactInfos
    private lateinit var mPaint: Paint
    /**
     * Header band height in pixels; offsets and both draw passes must agree on it, or painted
     * headers overlap rows or leave gaps.
     */
    private var mItemHeight = 0
    private var mPaddingLeft = 0
    private var mTitleSize = 0
    private var mItemBgColor = 0
    private var mTitleColor = 0
    /**
     * Refilled by each getTextBounds call so the text can be centred vertically in the band.
     */
    private lateinit var mBounds: Rect

    init {
        init()
    }

    private fun init() {
        mItemHeight = AdUtils.dp2px(context, 30)
        mPaddingLeft = AdUtils.dp2px(context, 13)
        mTitleSize = QMUIDisplayHelper.sp2px(context, 15)
        mItemBgColor = Color.parseColor(StringDecoder.decode(""))
        mTitleColor = Color.parseColor(StringDecoder.decode(""))
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mBounds = Rect()
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Positions outside the list, such as RecyclerView.NO_POSITION (-1) for a row being
        // removed, get no offset. Example: tags A, A, B give a header above rows 0 and 2 only.
        if (contactInfos.isEmpty() || position < 0 || position > contactInfos.size - 1) {
            return
        }
        //第一个始终添加头部装饰
        if (position == 0) {
            outRect.set(0, mItemHeight, 0, 0)
        } else {
            val currentT = contactInfos[position].tag
            val lastT = contactInfos[position - 1].tag
            if (!TextUtils.equals(currentT, lastT)) {
                outRect.set(0, mItemHeight, 0, 0)
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams
            if (params == null) {
                throw NullPointerException(StringDecoder.decode(""))
            } else {
                // Uses the layout position, while getItemOffsets uses the adapter position; the
                // two can differ while adapter changes are pending.
                val layoutPosition = (params as RecyclerView.LayoutParams).viewLayoutPosition
                if (contactInfos.isEmpty() || layoutPosition < 0 || layoutPosition > contactInfos.size - 1) {
                    return
                }
                //第一个和第一组的头部需要绘制
                if (layoutPosition == 0) {
                    // The band sits in the gap getItemOffsets left above this child, so it ends at
                    // child.top.
                    drawItem(c, left, right, child, contactInfos[layoutPosition].tag)
                } else {
                    val currentT = contactInfos[layoutPosition].tag
                    val lastT = contactInfos[layoutPosition - 1].tag
                    if (!TextUtils.equals(currentT, lastT)) {
                        drawItem(c, left, right, child, contactInfos[layoutPosition].tag)
                    }
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val manager = parent.layoutManager as LinearLayoutManager?
        val position = manager!!.findFirstVisibleItemPosition()
        if (contactInfos.isEmpty() || position < 0 || position > contactInfos.size - 1) {
            return
        }
        val tag = contactInfos[position].tag
        //获得第一个可见的view
        val v = parent.findViewHolderForLayoutPosition(position)!!.itemView
        var reset = false
        //判断是否到达压缩距离
        if ((position + 1 < contactInfos.size
                    && !TextUtils.equals(contactInfos[position].tag, contactInfos[position + 1].tag))
            && v.top + v.height < mItemHeight
        ) {
            c.save()
            reset = true
            c.translate(0f, (v.top + v.height - mItemHeight).toFloat())
        }
        //绘制背景
        mPaint.color = mItemBgColor
        // Drawn at the parent's top padding, not at a child, so it stays fixed while rows scroll
        // beneath it.
        c.drawRect(
            parent.paddingLeft.toFloat(),
            parent.paddingTop.toFloat(),
            (parent.right - parent.paddingRight).toFloat(),
            (parent.paddingTop + mItemHeight).toFloat(),
            mPaint
        )
        mPaint.color = mTitleColor
        mPaint.textSize = mTitleSize.toFloat()
        // Measured after setting text size, since bounds depend on it.
        mPaint.getTextBounds(tag, 0, tag.length, mBounds)
        //绘制文字
        c.drawText(
            tag, (v.paddingLeft + mPaddingLeft).toFloat(),
            (parent.paddingTop + mItemHeight - (mItemHeight / 2 - mBounds.height() / 2)).toFloat(), mPaint
        )
        //恢复画布到之前保存的状态
        if (reset) {
            c.restore()
        }
    }

    /**
     * Fills the band from child.top - mItemHeight up to child.top between left and right, then
     * writes the tag inside it.
     */
    private fun drawItem(c: Canvas, left: Int, right: Int, child: View, tag: String) {
        mPaint.color = mItemBgColor
        c.drawRect(
            left.toFloat(),
            (child.top - mItemHeight).toFloat(),
            right.toFloat(),
            child.top.toFloat(),
            mPaint
        )
        mPaint.color = mTitleColor
        mPaint.textSize = mTitleSize.toFloat()
        mPaint.getTextBounds(tag, 0, tag.length, mBounds)
        // Baseline is child.top minus (mItemHeight / 2 - textHeight / 2), using integer division;
        // with 90 and 40 it is child.top - 25, centring the text in the band.
        c.drawText(
            tag, mPaddingLeft.toFloat(),
            (child.top - (mItemHeight / 2 - mBounds.height() / 2)).toFloat(), mPaint
        )
    }
}
