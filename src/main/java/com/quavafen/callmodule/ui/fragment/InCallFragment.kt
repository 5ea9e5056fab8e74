/*
 * Builds the incoming-call screen for CallManager's current number. initView picks a theme: the
 * contact's own theme from ThemeDao when the number is non-empty, otherwise the current setting
 * theme. From that theme it decides between video and image and takes the file path from
 * LikedThemeStore. With a path and CapabilityUtil enabled, the themed CallView handles accept and
 * reject; otherwise the plain layout shows the name or number and location. onCallEvent refreshes
 * the number on code 8 while the fragment is registered on the EventBus between onCreate and
 * onDestroy.
 */
package com.quavafen.callmodule.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavafen.callmodule.call.CallManager
import com.quavafen.callmodule.call.CallView
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.databinding.FragmentInCallBinding
import com.quavafen.callmodule.simple.base.SimpleFragment
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callmodule.util.PermissionUtil
import com.quavafen.callmodule.util.SystemUtil
import com.xm.ark.base.common.MessageEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.LikedThemeStore

class InCallFragment : SimpleFragment<FragmentInCallBinding>() {
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = FragmentInCallBinding.inflate(layoutInflater, container, false)
    }

    @SuppressLint("")
    override fun initView() {
        val currentNumber = CallManager.getInstance().currentNumber

        // An empty number skips the per-contact lookup and falls through to the setting theme.
        val currentTheme =
            if (TextUtils.isEmpty(currentNumber)) null else ThemeDao.getSingleContactTheme(
                currentNumber
            )
        // Every branch below assigns both values exactly once, which lets them be vals without
        // initialisers.
        val thumbnailResourcePath: String?
        val isShowVideo: Boolean
        if (currentTheme != null) {
            // Video is chosen only when its file downloaded; e.g. isVideo true, video not
            // downloaded but image downloaded gives isShowVideo false and the image path for that
            // id.
            if (currentTheme.isVideo() && currentTheme.isVideoDownloadSuccess) {
                isShowVideo = true
                thumbnailResourcePath =
                    LikedThemeStore.getVideoPathById(currentTheme.id)
            } else if (currentTheme.isImageDownloadSuccess) {
                isShowVideo = false
                thumbnailResourcePath =
                    LikedThemeStore.getImagePathById(currentTheme.id)
            } else {
                isShowVideo = false
                // With no usable file the path stays null, which later sends initView to the plain
                // layout.
                thumbnailResourcePath = null
            }
        } else {
            // Unlike the per-contact case, which reads paths by theme id, the setting theme uses
            // the store's current paths.
            val settingTheme = ThemeDao.getCurrentSettingTheme()
            if (settingTheme != null) {
                if (settingTheme.isVideo() && settingTheme.isVideoDownloadSuccess) {
                    isShowVideo = true
                    thumbnailResourcePath =
                        LikedThemeStore.getCurrentVideoPath()
                } else if (settingTheme.isImageDownloadSuccess) {
                    isShowVideo = false
                    thumbnailResourcePath =
                        LikedThemeStore.getCurrentImagePath()
                } else {
                    isShowVideo = false
                    thumbnailResourcePath = null
                }
            } else {
                isShowVideo = false
                thumbnailResourcePath = null
            }
        }


        // Needs both a non-empty path and CapabilityUtil.isEnabled(); if either fails, the plain
        // text layout is used instead.
        if (!TextUtils.isEmpty(thumbnailResourcePath) && CapabilityUtil.isEnabled()) {
            binding.callView.apply {
                // A failure in setPhoneNumber is only logged, so the themed view is still
                // configured and shown.
                try {
                    setPhoneNumber(currentNumber)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // type 0 plays a video, type 1 shows an image
                setType(if (isShowVideo) 0 else 1)
                setVideoSource(thumbnailResourcePath)
                // The accept/reject gesture and button images come from the saved custom call
                // settings, not from the theme.
                val customCall = CallView.getSavedCustomCall()
                setAcceptAndRejectWay(customCall.acceptWay)
                setButtonImages(customCall.acceptRes, customCall.rejectRes)

                // The themed view is made visible only after it has been fully configured.
                visibility = View.VISIBLE
                setOnUserActionListener(object : CallView.ActionListener {
                    // Accept answers through CallManager with the host activity; reject ends the
                    // call just as btnHangUp does.
                    override fun actionAccept() {
                        CallManager.getInstance().answerCall(activity)
                    }

                    override fun actionReject() {
                        CallManager.getInstance().endCall()
                    }
                })
            }
        } else {
            // The contact name is used when found; when the lookup returns null, the raw number is
            // shown.
            SystemUtil.getContactNameByNumber(currentNumber, requireActivity())?.apply {
                binding.tvPhoneNumber.text = this
            } ?: kotlin.run {
                binding.tvPhoneNumber.text = currentNumber

            }
            if (!TextUtils.isEmpty(currentNumber)) {
                if (PermissionUtil.hasPermissions(
                        PermissionUtil.getRequiredPermissions(),
                        requireContext()
                    )
                ) {
                    SystemUtil.queryPhoneNumberInfo(
                        requireContext(),
                        currentNumber
                    ) { info ->
                        if (info != null) {
                            // The text is shown when either part is non-empty, e.g. empty province
                            // with city "Shenzhen" gives " Shenzhen".
                            if (!TextUtils.isEmpty(info.province) || !TextUtils.isEmpty(info.city)) {
                                binding.tvLocation.apply {
                                    visibility = View.VISIBLE
                                    text = "${info.province} ${info.city}"
                                }
                            }
                        }
                    }
                }

            }
        }

        // Both buttons are wired whichever branch ran above.
        binding.btnHangUp.setOnClickListener {
            CallManager.getInstance().endCall()
        }

        binding.btnAnswer.setOnClickListener {
            CallManager.getInstance().answerCall(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    @SuppressLint("")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallEvent(event: MessageEvent) {
        // Only code 8 is handled: event.data is the new number as a String, and the name and
        // location text are refreshed. The themed CallView is not updated, and no permission check
        // is made before the location query.
        if (event.what == 8) {
            SystemUtil.getContactNameByNumber(event.data as String, requireContext())?.apply {
                binding.tvPhoneNumber.text = this
            } ?: kotlin.run {
                binding.tvPhoneNumber.text = event.data as String

            }

            if (!TextUtils.isEmpty(event.data as String)) {
                SystemUtil.queryPhoneNumberInfo(
                    requireContext(),
                    event.data as String
                ) { info ->
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.province) || !TextUtils.isEmpty(info.city)) {
                            binding.tvLocation.apply {
                                visibility = View.VISIBLE
                                text = "${info.province} ${info.city}"
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
