/*
 * Draws a vertical column of index labels beside a list and scrolls a LinearLayoutManager to the
 * first contact whose tag equals the touched label. Labels come from INDEX_STRING, copied into
 * mIndexDatas. onMeasure sizes the bar from the widest and tallest label plus padding,
 * onSizeChanged splits the height into equal rows, and onDraw and onTouchEvent both use that row
 * height. A touch maps the finger's y to a row, shows the label in a separate TextView for one
 * second and scrolls the list. setDataSource, setLayoutManager and setToastView must all be called
 * before the first touch, because those lateinit fields are read without checks.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import callshow.common.util.PinyinUtils
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callshow.StringDecoder
import unnamed.AdUtils

/**
 * 自定义RecyclerView索引栏
 */
class IndexBar : View {

    private val INDEX_STRING = arrayOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))

    // 文字大小
    private var mTextSize: Int = 0

    // 文字颜色
    private var mTextColor: Int = 0

    /**
     * Height of one label row, set in onSizeChanged. onDraw and onTouchEvent both divide by it or
     * multiply by it, so it stays 0 until the first layout.
     */
    private var mIndexH: Int = 0
    private var mIndexW: Int = 0

    private var mWidth: Int = 0
    private var mHeight: Int = 0

    // 索引数据集合
    private lateinit var mIndexDatas: MutableList<String>

    private lateinit var mPaint: Paint

    private val indexBounds = Rect()

    private lateinit var mToastView: TextView

    private val mHandler = Handler(Looper.getMainLooper())

    // 索引上下左右间距，单位：px
    private var mIndexPaddingLeft: Int = 0 // 左侧间距
    private var mIndexPaddingRight: Int = 0 // 右间距
    private var mIndexPaddingTop: Int = 0 // 每个索引上间距
    private var mIndexPaddingBottom: Int = 0 // 每个索引下间距

    private lateinit var mLayoutManager: LinearLayoutManager

    private lateinit var mContactThemeList: List<ContactInfo>

    // 滑动索引监听接口（滑动过程中、滑动结束）
    private val mIndexTouchListener = object : OnIndexTouchListener {
        // Touching a row shows its label and then scrolls the list to the first contact carrying
        // that label as its tag.
        override fun onIndexTouch(index: Int) {
            // 根据索引位置获取索引字母
            val indexStr = mIndexDatas[index]
            // 显示索引字母
            showToastView(indexStr)
            // 更新recyclerview滚动的位置
            val p = getPositionByIndex(indexStr)
            // The position must be found (not -1) and still inside the layout manager's item count
            // before scrolling, so a stale data source cannot scroll past the adapter. Offset 0
            // puts the matched item at the top edge.
            if (p >= 0) {
                // 位置有效时滚动到对应条目
                if (p < mLayoutManager.itemCount) {
                    mLayoutManager.scrollToPositionWithOffset(p, 0)
                }
            }
        }

        override fun onMotionEnd() {
        }

    }

    /**
     * 获取索引位置
     *
     * @param index
     * @return <0 ：未找到对应索引位置
     */
    private fun getPositionByIndex(index: String): Int {
        // Linear scan that returns the first match, so duplicate tags resolve to the earliest
        // contact. TextUtils.equals also handles null tags without throwing.
        for (i in 0 until mContactThemeList.size) {
            if (TextUtils.equals(index, mContactThemeList[i].tag)) {
                return i
            }
        }
        return -1
    }

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * 初始化
     *
     * @param ctx
     * @param attrs
     */
    private fun init(ctx: Context?, attrs: AttributeSet?) {
        // With a null context no attributes are read. Text size and color are only set for
        // attributes present in the XML; otherwise both stay 0.
        ctx?.apply {
            val ta = this.obtainStyledAttributes(attrs, R.styleable.IndexBar)
            for (i in 0 until ta.indexCount) {
                val attr = ta.getIndex(i)
                // 获取自定义属性（设置IndexBar文字大小,文字颜色）
                if (attr == R.styleable.IndexBar_bar_textSize) {
                    mTextSize = ta.getDimensionPixelSize(attr, AdUtils.dpToPx(context, 12))
                } else if (attr == R.styleable.IndexBar_bar_textColor) {
                    mTextColor = ta.getColor(attr, Color.BLACK)
                }
            }
            ta.recycle()
        }
        // initData and initPaint must run after the attribute loop, because initPaint copies
        // mTextSize and mTextColor into the paint.
        initData()
        initPaint()
    }

    /**
     * 初始化数据，索引、间距。。。。
     */
    private fun initData() {
        mIndexDatas = ArrayList()
        mIndexDatas.addAll(INDEX_STRING)
        // 每个索引padding
        mIndexPaddingTop = AdUtils.dpToPx(context, 5)
        mIndexPaddingBottom = AdUtils.dpToPx(context, 5)
        mIndexPaddingLeft = AdUtils.dpToPx(context, 1)
        mIndexPaddingRight = AdUtils.dpToPx(context, 1)
    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.isDither = true
        mPaint.textSize = mTextSize.toFloat()
        mPaint.color = mTextColor
    }

    /**
     * Toast 显示索引字母，延迟隐藏
     *
     * @param str
     */
    private fun showToastView(str: String) {
        // Clears any pending hide so that only the latest one-second timer runs. Rapid moves keep
        // the bubble visible until one second after the last touch.
        mHandler.removeCallbacksAndMessages(null)
        mToastView.visibility = View.VISIBLE
        mToastView.text = str
        mHandler.postDelayed({
            mToastView.visibility = View.GONE
        }, 1000)
    }

    /**
     * 对传入的数据源按首字母排序
     *
     * @param data
     */
    private fun sortData(data: List<ContactInfo>) {
        data.sortedWith(Comparator { item1, item2 ->
            val firstPY1 = PinyinUtils.toPinyin(item1.name)
            val firstPY2 = PinyinUtils.toPinyin(item2.name)
            val letter1 = PinyinUtils.firstLetter(firstPY1)
            val letter2 = PinyinUtils.firstLetter(firstPY2)
            if (TextUtils.equals(letter1, StringDecoder.decode("")) && !TextUtils.equals(letter2, StringDecoder.decode(""))) {
                1
            } else if (!TextUtils.equals(letter1, StringDecoder.decode("")) && TextUtils.equals(letter2, StringDecoder.decode(""))) {
                -1
            } else {
                letter1.compareTo(letter2)
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var offx: Int
        var offy: Float
        var i = 0
        val top = paddingTop
        val size = mIndexDatas.size
        while (i < size) {
            val indexStr = mIndexDatas[i]
            // 获取索引内容宽高
            mPaint.getTextBounds(indexStr, 0, indexStr.length, indexBounds)

            // 计算坐标
            val fm = mPaint.fontMetrics
            // fontMetrics top is negative and bottom is positive, so this centres the glyphs in a
            // row. For example, with mIndexH 40, top -30 and bottom 8, the baseline is (40 - 8 +
            // 30) / 2 = 31.
            val baseline = ((mIndexH - fm.bottom - fm.top) / 2).toInt() // baseline 基线

            // x坐标 = (内容宽度 - 索引内容宽度) / 2
            offx = (mWidth - indexBounds.width()) / 2
            // The rows are stacked from paddingTop. Row i starts at paddingTop + i * mIndexH. Each
            // label is centred horizontally across the full view width.
            offy = (top + i * mIndexH + baseline).toFloat()

            // 绘制文字
            canvas.drawText(indexStr, offx.toFloat(), offy, mPaint)
            i++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取宽度和高度
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)

        // 计算索引字符串宽度和高度，根据索引数据集合得到最大的索引文字的宽度和高度
        var indexWidth = 0
        var indexHeight = 0
        for (indexStr in mIndexDatas) {
            mPaint.getTextBounds(indexStr, 0, indexStr.length, indexBounds)
            // 计算索引字符串所占宽高
            indexWidth = Math.max(indexBounds.width(), indexWidth)
            // The largest label width and height are measured, so every row gets the same size.
            indexHeight = Math.max(indexBounds.height(), indexHeight)
        }

        // 计算索引所占高度 padding + 最大索引文字高度
        indexWidth += paddingLeft
        indexWidth += paddingRight
        indexHeight += mIndexPaddingTop + mIndexPaddingBottom
        // Example: labels 20px tall with 5dp top and bottom padding at a density of 2 give rows of
        // 20 + 10 + 10 = 40px. The requested height is then the number of labels times 40.
        val indexesHeight = mIndexDatas.size * indexHeight

        // Under AT_MOST the content size is capped by the available space. Under EXACTLY or
        // UNSPECIFIED the spec size is used as it stands.
        setMeasuredDimension(if (wMode == MeasureSpec.AT_MOST) Math.min(indexWidth, wSize) else wSize,
                if (hMode == MeasureSpec.AT_MOST) Math.min(indexesHeight, hSize) else hSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 获取宽度和高度
        mWidth = w
        mHeight = h

        // 每个Index的宽高
        mIndexH = (h - paddingTop - paddingBottom) / mIndexDatas.size
        mIndexW = mWidth - paddingLeft - paddingRight
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mIndexTouchListener.onMotionEnd()
            }
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Maps the touch y back to a row using the same row height as onDraw. For example,
                // y = 130 with paddingTop 10 and mIndexH 40 gives row 3. The index is then
                // clamped, so dragging above or below the bar selects the first or last label.
                var index = ((event.y - paddingTop) / mIndexH).toInt()
                if (index < 0) {
                    index = 0
                }
                if (index >= mIndexDatas.size) {
                    index = mIndexDatas.size - 1
                }
                mIndexTouchListener.onIndexTouch(index)
            }
        }
        // Always returns true, so the view keeps receiving MOVE and UP events for the whole
        // gesture.
        return true
    }

    /**
     * 数据源更新
     *
     * @param data
     */
    fun setDataSource(data: List<ContactInfo>) {
        // The list is kept by reference, so later lookups by tag use whatever order and contents
        // it has at touch time.
        mContactThemeList = data
        sortData(data)
    }

    /**
     * 设置RecyclerView的布局管理器
     *
     * @param l
     */
    fun setLayoutManager(l: LinearLayoutManager) {
        this.mLayoutManager = l
    }

    /**
     * 设置 索引气泡View
     *
     * @param tv
     */
    fun setToastView(tv: TextView) {
        this.mToastView = tv
    }

    /**
     * 索引位置更新监听
     */
    interface OnIndexTouchListener {

        fun onIndexTouch(index: Int)

        fun onMotionEnd()
    }
}
