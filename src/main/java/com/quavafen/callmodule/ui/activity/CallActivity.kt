package com.quavafen.callmodule.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telecom.Call
import android.view.WindowManager
import com.quavafen.callmodule.R
import com.quavafen.callmodule.call.CallManager
import com.quavafen.callmodule.databinding.ActivityCallBinding
import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.ui.fragment.DialFragment
import com.quavafen.callmodule.ui.fragment.InCallFragment
import com.xm.ark.base.common.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * In-call screen started by CallService: the call show while ringing, the dial screen once dialing or talking.
 * Finishes when the call is removed.
 */
class CallActivity : SimpleActivity<ActivityCallBinding>(R.layout.activity_call) {

    private var trackedCall: Call? = null

    private val callCallback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            if (state == Call.STATE_DISCONNECTED) {
                finish()
            } else {
                showCallFragment()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        showOverLockScreen()
        binding = ActivityCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EventBus.getDefault().register(this)
        trackCurrentCall()
        showCallFragment()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        trackCurrentCall()
        showCallFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallEvent(event: MessageEvent) {
        // 3: CallService removed the call
        if (event.what == 3) {
            finish()
        }
    }

    override fun onDestroy() {
        trackedCall?.unregisterCallback(callCallback)
        trackedCall = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showOverLockScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun trackCurrentCall() {
        val call = CallManager.getInstance().currentCall
        if (call !== trackedCall) {
            trackedCall?.unregisterCallback(callCallback)
            call?.registerCallback(callCallback)
            trackedCall = call
        }
    }

    @Suppress("DEPRECATION")
    private fun showCallFragment() {
        if (isFinishing || isDestroyed) return
        val ringing = CallManager.getInstance().currentCall?.state == Call.STATE_RINGING
        val tag = if (ringing) TAG_IN_CALL else TAG_DIAL
        if (supportFragmentManager.findFragmentByTag(tag) != null) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.call_container, if (ringing) InCallFragment() else DialFragment(), tag)
            .commitAllowingStateLoss()
    }

    companion object {
        private val TAG_IN_CALL = InCallFragment::class.java.name
        private val TAG_DIAL = DialFragment::class.java.name
    }
}
