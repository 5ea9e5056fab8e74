/*
 * Shows a full-size failure panel with a looping Lottie animation and a refresh button. Each
 * constructor runs init, which inflates the layout, starts the animation and wires the button so a
 * click calls the registered OnRefreshListener and then reports the click to the Sensors analytics
 * helper. Callers switch the panel on and off with show and hide.
 */
package com.quavafen.callmodule.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

class LoadFailView : FrameLayout {

    /**
     * The click handler reads this field at click time, so the listener can be set or cleared
     * after construction; while it is null, clicks are only tracked.
     */
    private var mOnRefreshListener: OnRefreshListener? = null

    private var mBtnRefresh: TextView? = null

    interface OnRefreshListener {
        fun onRefresh()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // The layout is inflated with no parent, so its root layout params are dropped; the
        // centered match-parent params below take their place when it is added.
        val inflate = LayoutInflater.from(context).inflate(R.layout.load_fail_view, null)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        addView(inflate, params)

        mBtnRefresh = findViewById(R.id.btn_refresh)
        // The listener runs before the analytics call, so the tracking happens after any refresh
        // work the listener starts.
        mBtnRefresh?.setOnClickListener {
            mOnRefreshListener?.onRefresh()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val laRefresh = findViewById<LottieAnimationView>(R.id.la_refresh)
        laRefresh.imageAssetsFolder = StringDecoder.decode("")
        laRefresh.setAnimation(StringDecoder.decode(""))
        // The animation loops without end from construction on, and nothing in this class stops
        // it.
        laRefresh.repeatCount = LottieDrawable.INFINITE
        laRefresh.playAnimation()
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        mOnRefreshListener = listener
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        // GONE also removes the panel from layout, unlike INVISIBLE, so sibling views take back
        // its space.
        visibility = View.GONE
    }
}
