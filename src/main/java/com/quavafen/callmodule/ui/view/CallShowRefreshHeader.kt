/*
 * A pull-to-refresh header for a SmartRefresh layout that shows a looping Lottie animation, a
 * state label and the last refresh time. On construction it inflates its layout, builds a
 * per-context preferences key, and loads the stored time into the date label, using the current
 * time when none is stored. The refresh layout then drives it: onStateChanged sets the label for
 * each state, onStartAnimator plays the animation, and onFinish sets a success or failure label,
 * stores the current time and asks for a 500 ms delay.
 */
package com.quavafen.callmodule.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @Description 刷新和加载相关view
 *
 */
class CallShowRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), RefreshHeader {
    private var mLastTime: Date? = null
    /**
     * A base preference key; the init block appends the context's class name, so each host context
     * class keeps its own last refresh time.
     */
    protected var KEY_LAST_UPDATE_TIME: String = StringDecoder.decode("")
    private val lottieAnimationView: LottieAnimationView
    private val mDateTv: TextView
    private val mStateTv: TextView
    private val mShared: SharedPreferences?
    private val mLastUpdateFormat: SimpleDateFormat
    init {
        LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this, true)
        lottieAnimationView = findViewById(R.id.lottieAnimationView)
        mDateTv = findViewById(R.id.date)
        mStateTv = findViewById(R.id.state)
        lottieAnimationView.setAnimation(StringDecoder.decode(""))
        lottieAnimationView.repeatCount = LottieDrawable.INFINITE
        mLastUpdateFormat = SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault())
        KEY_LAST_UPDATE_TIME += context.javaClass.name
        mShared = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
        // With no stored value the current time is used, and setLastUpdateTime writes it straight
        // back, so outside edit mode the key exists after the first construction.
        setLastUpdateTime(Date(mShared!!.getLong(KEY_LAST_UPDATE_TIME,System.currentTimeMillis())))
    }

    @SuppressLint("RestrictedApi")
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // None and PullDownToRefresh share one label; any state not listed keeps the current text.
        when(newState){
            RefreshState.None,RefreshState.PullDownToRefresh ->{
                mStateTv.setText(StringDecoder.decode(""))
            }
            RefreshState.ReleaseToRefresh ->{
                mStateTv.setText(StringDecoder.decode(""))
            }
            RefreshState.Refreshing ->{
                mStateTv.setText(StringDecoder.decode(""))
            }
            else ->{
            }
        }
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

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        //状态结束
        if (success){
            mStateTv.setText(StringDecoder.decode(""))
        }else{
            mStateTv.setText(StringDecoder.decode(""))
        }
        // Stores the finish time without touching mDateTv, so the date on screen still shows the
        // earlier time.
        if (mShared != null) {
            mShared.edit()?.putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())?.apply()
        }
        // Asks the layout to hold the finished state for 500 ms, so the result label stays visible
        // that long before the header retracts.
        return 500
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

    fun setLastUpdateTime(time: Date): CallShowRefreshHeader {
        mLastTime = time
        mDateTv.text = mLastUpdateFormat.format(time)
        // isInEditMode skips the write in the layout editor preview; returning this allows chained
        // calls.
        if (mShared != null && !isInEditMode) {
            mShared.edit().putLong(KEY_LAST_UPDATE_TIME, time.time).apply()
        }
        return this
    }
}
