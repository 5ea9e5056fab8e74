/*
 * A load-more footer for a SmartRefresh layout, with a looping Lottie animation and a no-more-data
 * label inflated from its own layout. The refresh layout drives it through the RefreshFooter
 * callbacks: onStartAnimator starts the animation, onFinish asks for no delay, and setNoMoreData
 * swaps which of the two views is shown. Most other callbacks are empty, and the footer reports
 * itself as its view, moving by translation and without horizontal drag.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import callshow.common.function.permission.notification.ViewVisibilityHelper

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

/**
 * @Description 刷新和加载相关view
 *
 */
class CallShowRefreshFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), RefreshFooter {
    private val lottieAnimationView: LottieAnimationView
    private val tvNoMore: TextView

    /**
     * The last no-more-data state that was applied. It starts false, so a first call with false
     * changes no visibility.
     */
    private var mNoMoreData = false
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, this, true)
        lottieAnimationView = findViewById(R.id.lottieAnimationView)
        lottieAnimationView.setAnimation(StringDecoder.decode(""))
        // Makes the animation loop without end once onStartAnimator plays it.
        lottieAnimationView.repeatCount = LottieDrawable. INFINITE
        tvNoMore = findViewById(R.id.tv_no_more)

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        lottieAnimationView.playAnimation()
    }

    /**
     * Returns 0, so the layout finishes loading with no extra delay for this footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        //状态结束
        return 0
    }

    /**
     * Visibility is toggled only when the state actually changes; for example, true followed by
     * true shows the label once. Returning true tells the layout that the footer handles the
     * no-more-data display itself.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData

            if (noMoreData) {
                ViewVisibilityHelper.show(tvNoMore)
                ViewVisibilityHelper.hide(lottieAnimationView)

            } else {
                ViewVisibilityHelper.show(lottieAnimationView)
                ViewVisibilityHelper.hide(tvNoMore)

            }

        }
        return true
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(
        kernel: RefreshKernel,
        height: Int,
        extendHeight: Int
    ) {
    }

    override fun onHorizontalDrag(
        percentX: Float,
        offsetX: Int,
        offsetMax: Int
    ) {
    }

    override fun getView(): View {
        return this//真实的视图就是自己，不能-》返回null
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate//指定为平移，不能null
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }
}
