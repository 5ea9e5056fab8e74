/*
 * Holds the in-call menu that DialFragment places in its container. Its keypad button posts
 * MessageEvent code 5 on the default EventBus, and DialFragment answers that code by adding the
 * KeyboardFragment or showing it again.
 */
package com.quavafen.callmodule.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import com.quavafen.callmodule.databinding.FragmentIncallMenuBinding
import com.quavafen.callmodule.simple.base.SimpleFragment
import com.xm.ark.base.common.MessageEvent

import org.greenrobot.eventbus.EventBus

class InCallMenuFragment : SimpleFragment<FragmentIncallMenuBinding>() {
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = FragmentIncallMenuBinding.inflate(layoutInflater, container, false)
    }

    override fun initView() {
        // 5: DialFragment shows the keypad
        binding.btnKeyboard.setOnClickListener { EventBus.getDefault().post(MessageEvent(5)) }
    }

}
