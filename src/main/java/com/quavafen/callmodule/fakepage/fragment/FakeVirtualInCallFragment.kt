/*
 * Shows a simulated incoming-call screen that changes to an in-call screen once answered. When
 * showBackButton is false, initView starts a looping ringtone and, if the shared Constants flag
 * isEnabled is set, a repeating vibration. Answering stops both, swaps the incoming group for the
 * in-call group and starts the chronometer. The player and vibrator are kept as fields so that the
 * answer handler and onDestroy stop the same instances that initView started.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.annotation.SuppressLint
import android.media.RingtoneManager
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.ViewGroup
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.function.player.RingtonePlayer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.databinding.FragmentFakeVirtualInCallBinding
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment

/**
 * 状态: 来电 / 通话中
 */
class FakeVirtualInCallFragment : AbstractFragment<FragmentFakeVirtualInCallBinding>() {

    /**
     * Stays null unless initView started vibration, so the cancel calls in the answer handler and
     * in onDestroy are skipped in that case.
     */
    private var vibrator: Vibrator? = null

    // Read from the fragment arguments; when set, ringing and the call buttons do nothing
    private val showBackButton: Boolean by StringDecoder.decode("").let { key ->
        lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as Boolean }
    }

    /**
     * One player per fragment: the play call in initView and the stop calls in the answer handler
     * and onDestroy all act on this instance.
     */
    private val ringtonePlayer = RingtonePlayer()

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFakeVirtualInCallBinding {
        return FragmentFakeVirtualInCallBinding.inflate(inflater)
    }

    @SuppressLint("")
    override fun initData() {
        // The three text lines are copied from the shared BaseFakeVirtualCallFragment.Constants
        // when data is initialised, so later changes to those values do not reach this screen.
        binding.tvFirstLine.text = BaseFakeVirtualCallFragment.Constants.firstString
        binding.tvThirdLine.text = BaseFakeVirtualCallFragment.Constants.thirdString
        binding.tvSecondLine.text = BaseFakeVirtualCallFragment.Constants.secondString
    }

    override fun initView() {
        if (!showBackButton) {
            BaseFakeVirtualCallFragment.Constants.let {
                ringtonePlayer.play(requireContext(), RingtoneManager.getValidRingtoneUri(requireContext()), true)
                if (it.isEnabled) {
                    vibrator = requireContext().getSystemService(StringDecoder.decode("")).run {
                        this as Vibrator?
                    }?.apply {
                        if (hasVibrator()) {
                            // Timing pattern {500, 500} with repeat index 0 means wait 500 ms,
                            // vibrate 500 ms, then loop from the start until cancel is called.
                            vibrate(longArrayOf(500, 500), 0)
                        }
                    }
                }
            }
        }
        binding.btnAnswer.setOnClickListener { view ->
            if (!showBackButton) {
                vibrator?.cancel()
                ringtonePlayer.stop()
                ViewVisibilityHelper.hide(binding.groupIncoming)
                ViewVisibilityHelper.show(binding.groupInCall)
                binding.chronometer.start()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.btnDecline.setOnClickListener { view ->
            if (!showBackButton) {
                requireActivity().finish()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Hang up finishes the activity even when showBackButton is set, unlike answer and
        // decline. It is also not reported to the click tracker.
        binding.btnHangUp.setOnClickListener {
            requireActivity().finish()
        }
    }

    /**
     * Stops the ringtone and vibration here so they do not outlive the screen when it is closed by
     * decline, hang up or any other exit.
     */
    override fun onDestroy() {
        ringtonePlayer.stop()
        vibrator?.cancel()
        super.onDestroy()
    }
}
