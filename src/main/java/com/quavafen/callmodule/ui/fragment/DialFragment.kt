/*
 * Runs the ongoing-call screen. It shows a contact name or raw number, an optional province/city
 * line and a hang-up button, plus a child container that switches between InCallMenuFragment and a
 * KeyboardFragment. initView fills the view from CallManager's current number. onCallEvent then
 * reacts to MessageEvent codes on the default EventBus, which the fragment joins in onCreate and
 * leaves in onDestroy. Child fragments are found by tags from StringDecoder, and every switch is
 * committed with commitAllowingStateLoss.
 */
package com.quavafen.callmodule.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavafen.callmodule.R
import com.quavafen.callmodule.call.CallManager
import com.quavafen.callmodule.databinding.FragmentDialBinding
import com.quavafen.callmodule.simple.base.SimpleFragment
import com.quavafen.callmodule.util.PermissionUtil
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callshow.StringDecoder
import com.xm.ark.base.common.MessageEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DialFragment : SimpleFragment<FragmentDialBinding>() {
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        // Inflates with the fragment's own layoutInflater rather than the passed one; false leaves
        // attaching the root to the fragment host.
        binding = FragmentDialBinding.inflate(layoutInflater, container, false)
    }

    @SuppressLint("")
    override fun initView() {
        // The menu is placed first under a decoded tag, so the event handlers can later find it by
        // tag when swapping it with the keypad.
        childFragmentManager.beginTransaction()
            .replace(R.id.inCallContainer, InCallMenuFragment(), StringDecoder.decode(""))
            .commitAllowingStateLoss()

        // Inside this apply, this is the current number; in the nested apply it becomes the
        // contact name, hence this@apply in the fallback.
        CallManager.getInstance().currentNumber.apply {
            // A non-null contact name wins; when the lookup returns null the raw number is shown
            // instead.
            SystemUtil.getContactNameByNumber(this, requireActivity())?.apply {
                binding.tvPhoneNumber.text = this

            } ?: kotlin.run {
                binding.tvPhoneNumber.text = this@apply

            }
            // Location is queried only for a non-empty number and only when PermissionUtil reports
            // the required permissions held; otherwise tvLocation keeps its layout visibility.
            if (!TextUtils.isEmpty(this)) {
                if (PermissionUtil.hasPermissions(
                        PermissionUtil.getRequiredPermissions(),
                        requireContext()
                    )
                ) {
                    SystemUtil.queryPhoneNumberInfo(
                        requireContext(),
                        this
                    ) { info ->
                        if (info != null) {
                            // Shown when either part is present, so a missing part leaves a gap,
                            // e.g. province "Guangdong" with empty city gives "Guangdong ".
                            if (!TextUtils.isEmpty(info.province) || !TextUtils.isEmpty(info.city)) {
                                binding.tvLocation.visibility = View.VISIBLE
                                binding.tvLocation.text = "${info.province} ${info.city}"
                            }
                        }
                    }
                }
            }
        }

        binding.btnHangUp.setOnClickListener {
            CallManager.getInstance().endCall()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this)
    }

    @SuppressLint("")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallEvent(event: MessageEvent) {
        // event.what selects the action; codes not listed here are ignored.
        when (event.what) {
            4 -> {
                // Acts only if the fragment under this tag exists; it is then hidden and the
                // fragment under the second tag shown, which the !! requires to be present.
                val keyBoard = childFragmentManager.findFragmentByTag(StringDecoder.decode(""))
                if (keyBoard != null) {
                    childFragmentManager.beginTransaction()
                        .hide(keyBoard)
                        .show(childFragmentManager.findFragmentByTag(StringDecoder.decode(""))!!)
                        .commitAllowingStateLoss()
                }
            }
            5 -> {
                // On the first request the KeyboardFragment is added and the other tagged fragment
                // hidden in one transaction; later requests only swap visibility, so no second
                // keypad is created.
                if (childFragmentManager.findFragmentByTag(StringDecoder.decode("")) == null) {
                    childFragmentManager.beginTransaction()
                        .add(R.id.inCallContainer, KeyboardFragment(), StringDecoder.decode(""))
                        .hide(childFragmentManager.findFragmentByTag(StringDecoder.decode(""))!!)
                        .commitAllowingStateLoss()
                } else {
                    childFragmentManager.beginTransaction()
                        .hide(childFragmentManager.findFragmentByTag(StringDecoder.decode(""))!!)
                        .show(childFragmentManager.findFragmentByTag(StringDecoder.decode(""))!!)
                        .commitAllowingStateLoss()
                }
            }
            8 -> {
                // Skips the update once the host activity is gone or closing, since
                // requireActivity throws on a detached fragment and the name lookup needs the
                // activity.
                if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                    // event.data must be the new number as a String; the cast throws otherwise.
                    SystemUtil.getContactNameByNumber(event.data as String, requireActivity())
                        ?.apply {
                            binding.tvPhoneNumber.text = this
                        } ?: kotlin.run {
                        binding.tvPhoneNumber.text = event.data as String

                    }

                    if (!TextUtils.isEmpty(event.data as String)) {
                        SystemUtil.queryPhoneNumberInfo(
                            requireActivity(),
                            event.data as String
                        ) { info ->
                            if (!TextUtils.isEmpty(info!!.province) || !TextUtils.isEmpty(info.city)) {
                                binding.tvLocation.visibility = View.VISIBLE
                                binding.tvLocation.text = "${info.province} ${info.city}"
                            }
                        }
                    }
                }
            }
            7 -> {
                binding.tvCallCount.visibility = View.VISIBLE
                // data is a decimal count shown plus one, e.g. "2" displays "3"; non-numeric text
                // makes Integer.valueOf throw NumberFormatException.
                binding.tvCallCount.text = (Integer.valueOf(event.data as String) + 1).toString()
            }
            21 -> {
                // Code 21 carries the status text itself.
                binding.tvCallStatus.text = event.data as String
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

}
