/*
 * Implements an in-call dial pad in which twelve key views each send one DTMF character. Presses
 * arrive two ways, as key events through onKey and as press-state changes through onPressed, and
 * both lead to playDtmf on press and stopDtmf on release. playDtmf adds the character to the
 * display and starts the tone on the current call, if there is one. initView relies on initBinding
 * having set binding, because it looks up every key view through binding.root. The close button
 * posts a MessageEvent on the default EventBus.
 */
package com.quavafen.callmodule.ui.fragment

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavafen.callmodule.R
import com.quavafen.callmodule.call.CallKeyItemView
import com.quavafen.callmodule.call.CallManager
import com.quavafen.callmodule.databinding.FragmentKeyBoardBinding
import com.quavafen.callmodule.simple.base.SimpleFragment
import com.xm.ark.base.common.MessageEvent

import org.greenrobot.eventbus.EventBus

class KeyboardFragment : SimpleFragment<FragmentKeyBoardBinding>(), View.OnKeyListener,
    View.OnClickListener, CallKeyItemView.OnPressedListener {

    /**
     * Maps each key view id to the character it sends, for example R.id.key_star to '*'; initView
     * and both input handlers read this one table.
     */
    private val mDisplayMap = mutableMapOf<Int, Char>()

    init {
        mDisplayMap[R.id.key_one] = '1'
        mDisplayMap[R.id.key_two] = '2'
        mDisplayMap[R.id.key_three] = '3'
        mDisplayMap[R.id.key_four] = '4'
        mDisplayMap[R.id.key_five] = '5'
        mDisplayMap[R.id.key_six] = '6'
        mDisplayMap[R.id.key_seven] = '7'
        mDisplayMap[R.id.key_eight] = '8'
        mDisplayMap[R.id.key_nine] = '9'
        mDisplayMap[R.id.key_star] = '*'
        mDisplayMap[R.id.key_zero] = '0'
        mDisplayMap[R.id.key_pound] = '#'
    }

    private fun playDtmf(digits: Char) {
        // The digit is added to the display even when there is no current call, so the typed
        // string can run ahead of any tones played.
        binding.display.text.append(digits)
        CallManager.getInstance().currentCall?.playDtmfTone(digits)
    }
    private fun stopDtmf() {
        CallManager.getInstance().currentCall?.stopDtmfTone()
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = FragmentKeyBoardBinding.inflate(layoutInflater, container, false)
    }

    override fun initView() {
        binding.closeKeyboard.setOnClickListener(this)
        // Only ids in mDisplayMap get key, click and press listeners; the close button is wired
        // separately above.
        for (resId in mDisplayMap.keys) {
            val keyItemView = binding.root.findViewById<CallKeyItemView>(resId)
            keyItemView.setOnKeyListener(this)
            keyItemView.setOnClickListener(this)
            keyItemView.setOnPressedListener(this)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        v?.let {
            when(it.id) {
                R.id.close_keyboard -> {
                    EventBus.getDefault().post(MessageEvent(4))
                }
            }
        }
        // Runs for every click, including clicks on the number keys, and not only for the close
        // button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val resId = v!!.id
        if (mDisplayMap.containsKey(resId)) {
            when(event!!.action) {
                // ACTION_DOWN starts the tone and ACTION_UP stops it; any other action does
                // nothing.
                KeyEvent.ACTION_DOWN -> mDisplayMap[resId]?.let { playDtmf(it) }
                KeyEvent.ACTION_UP -> stopDtmf()
            }
        }
        // Returns false, so the key event is never consumed and other handlers still see it.
        return false
    }

    override fun onPressed(view: View?, pressed: Boolean) {
        val resId = view?.id
        if (resId != null && mDisplayMap.containsKey(resId)) {
            // pressed true sends the mapped character and pressed false ends the tone; ids that
            // are null or not in the map are ignored.
            if (pressed) mDisplayMap[resId]?.let { playDtmf(it) } else stopDtmf()
        }
    }
}
