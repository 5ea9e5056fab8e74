/*
 * Settings screen for the call flash. Three custom seekbars hold background, active and level
 * values, which are loaded from and saved to FlashSettings under the "call" key and can be
 * previewed through FlashPreviewer. A radio group turns the call module flag in FeatureFlags on
 * only after a permission request succeeds. A separate button opens contact selection once
 * contacts permission is granted. Every view access casts the generic binding back to the
 * ZhixiaoFragmentHomeBinding that getBinding inflates.
 */
package com.xm.zhixiaocallshow

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.xm.ark.base.utils.toast.ToastUtils
import com.xm.module_flash.fakepage.BaseFakeFLashSettingFragment
import com.xm.module_flash.fakepage.BaseFakeFlashSeekbar
import com.xm.zhixiaocallshow.databinding.ZhixiaoFragmentHomeBinding
import com.obraren.tool.utils.FeatureFlags
import unnamed.AdUtils
import unnamed.FlashPreviewer
import unnamed.FlashSettings

@Route(path = "/zhixiao/ZhiXiaoHomeFragment")
class ZhiXiaoFlashSettingFragment : BaseFakeFLashSettingFragment(), BaseFakeFlashSeekbar.OnProgressChangeListener {
    companion object {
        /**
         * Passed as the last argument to each preview started from the preview button.
         */
        const val defaultMode = 0
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ZhixiaoFragmentHomeBinding.inflate(inflater)
    }

    override fun onProgressChanged(seekbar: BaseFakeFlashSeekbar?, progress: Int) {
        // Progress is read from the seekbars when saving or previewing
    }

    override fun initData() {
        (binding as ZhixiaoFragmentHomeBinding).tvPreview.setOnClickListener {
            // The button's own text is the only preview state: one label starts a preview and
            // swaps to the other label, and the other label stops it.
            if ((binding as ZhixiaoFragmentHomeBinding).tvPreview.text == "预览") {
                // When the preview finishes, the callback posts the label reset onto the button's
                // UI thread, so the next tap starts a new preview instead of stopping one that has
                // already ended.
                FlashPreviewer.startPreview(
                        (binding as ZhixiaoFragmentHomeBinding).seekbarCallBackground.progress,
                        (binding as ZhixiaoFragmentHomeBinding).seekbarCallActive.progress,
                        (binding as ZhixiaoFragmentHomeBinding).seekbarCallLevel.progress,
                        defaultMode
                ) {
                    (binding as ZhixiaoFragmentHomeBinding).tvPreview.post { resetPreviewButton() }
                }
                (binding as ZhixiaoFragmentHomeBinding).tvPreview.text = "关闭预览"
            } else {
                (binding as ZhixiaoFragmentHomeBinding).tvPreview.text = "预览"
                FlashPreviewer.stopPreview()
            }
        }
        (binding as ZhixiaoFragmentHomeBinding).tvSave.setOnClickListener {
            // Saves the seekbar positions as they stand at tap time, because onProgressChanged
            // keeps no copy of them.
            FlashSettings.saveBackground("call", (binding as ZhixiaoFragmentHomeBinding).seekbarCallBackground.progress)
            FlashSettings.saveActive("call", (binding as ZhixiaoFragmentHomeBinding).seekbarCallActive.progress)
            FlashSettings.saveLevel("call", (binding as ZhixiaoFragmentHomeBinding).seekbarCallLevel.progress)
            ToastUtils.showSingleToast(requireContext(), "您已成功保存设置")
        }

        (binding as ZhixiaoFragmentHomeBinding).tvSelectContact.setOnClickListener { requestContactsPermission {
            // The activity opens only when the permission callback reports true; a refusal does
            // nothing.
            if(it){
                startActivity(Intent(requireContext(), ZhiXiaoContractSelectActivity::class.java))
            }
        } }
    }

    private fun resetPreviewButton() {
        (binding as ZhixiaoFragmentHomeBinding).tvPreview.text = "预览"
    }

    override fun initView() {
        // Initialised here, before the getBackground, getActive and getLevel reads further down.
        FlashSettings.init()

        // Set before the change listener is attached below, so restoring the saved state does not
        // itself trigger a permission request.
        if (AdUtils.isSwitchOn("call")) {
            (binding as ZhixiaoFragmentHomeBinding).rbOpen.isChecked = true
        } else {
            (binding as ZhixiaoFragmentHomeBinding).rbClose.isChecked = true
        }

        (binding as ZhixiaoFragmentHomeBinding).rgSwitch.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_open -> {
                    // If permission is refused, checking rbClose fires this listener again through
                    // the else branch, which writes false, so a denied request leaves the flag
                    // false rather than untouched.
                    requestSwitchPermission {
                        if(it){
                            FeatureFlags.putBoolean("key_module_switch_call", true)
                        } else {
                            (binding as ZhixiaoFragmentHomeBinding).rbClose.isChecked = true
                        }
                    }

                }
                else -> {
                    FeatureFlags.putBoolean("key_module_switch_call", false)
                }
            }
        }

        (binding as ZhixiaoFragmentHomeBinding).seekbarCallBackground.setOnProgressChangeListener(this)
        (binding as ZhixiaoFragmentHomeBinding).seekbarCallBackground.setMaxProgress(20)
        (binding as ZhixiaoFragmentHomeBinding).seekbarCallBackground.setCurrentProgress(FlashSettings.getBackground("call"))

        (binding as ZhixiaoFragmentHomeBinding).seekbarCallActive.setOnProgressChangeListener(this)
        (binding as ZhixiaoFragmentHomeBinding).seekbarCallActive.setMaxProgress(14)
        (binding as ZhixiaoFragmentHomeBinding).seekbarCallActive.setCurrentProgress(FlashSettings.getActive("call"))

        (binding as ZhixiaoFragmentHomeBinding).seekbarCallLevel.setOnProgressChangeListener(this)
        (binding as ZhixiaoFragmentHomeBinding).seekbarCallLevel.setMaxProgress(16)
        (binding as ZhixiaoFragmentHomeBinding).seekbarCallLevel.setCurrentProgress(FlashSettings.getLevel("call"))

        (binding as ZhixiaoFragmentHomeBinding).btnTest.setOnClickListener { FlashPreviewer.startPreview(0, 0, 0, 0) { } }
    }
}
