/*
 * Shows and edits the incoming-call flash settings, all stored under the "call" key: an on/off
 * switch plus count, speed and interval sliders. initView restores the switch and sliders from
 * FlashSwitchStore and FlashSettingStore and wires the switch so that turning it on first passes a
 * flash permission check. initData wires the buttons, which read the sliders' current progress
 * only when they are clicked: preview starts or stops FlashPreviewer, save hands the three values
 * to saveFlashSetting, and contact selection opens ZhiXiaoContractSelectActivity once contacts
 * permission is granted.
 */
package com.xm.callshow128062.zhixiao

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.xm.callshow128062.R
import com.xm.callshow128062.databinding.ZhixiaoFragmentHomeBinding
import com.xm.callshow128062.fakepage.BaseFakeFLashSettingFragment
import com.xm.callshow128062.fakepage.BaseFakeFlashSeekbar

import unnamed.FlashGuide
import unnamed.FlashPreviewer
import unnamed.FlashSettingStore
import unnamed.FlashSwitchStore

@Route(path = "/zhixiao/ZhiXiaoHomeFragment")
class ZhiXiaoFlashSettingFragment: BaseFakeFLashSettingFragment<ZhixiaoFragmentHomeBinding>(),
    BaseFakeFlashSeekbar.OnSeekListener {
    override fun initView() {
        super.initView()
        // The radio buttons are set before the listener below is attached, so restoring the saved
        // state does not call setFlashEnabled.
        if (FlashSwitchStore.isFlashOpen("call")){
            binding.rbOpen.isChecked = true
        }else{
            binding.rbClose.isChecked = true
        }
        // If permission is refused, re-checking rbClose fires this listener again with the close
        // id, which runs the else branch and calls setFlashEnabled(false).
        binding.rgFlashSwitch.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_open){
                checkFlashPermission {
                    if (it){
                        setFlashEnabled(true)
                    }else{
                        binding.rbClose.isChecked = true
                    }
                }
            } else {
                setFlashEnabled(false)
            }
        }

        binding.sbFlashCount.setOnSeekListener(this)
        // Each slider gets its maximum first and then the stored value for "call": count up to 20,
        // speed up to 14, interval up to 16.
        binding.sbFlashCount.setMaxProgress(20)
        binding.sbFlashCount.setDefaultProgress(FlashSettingStore.getFlashCount("call"))

        binding.sbFlashSpeed.setOnSeekListener(this)
        binding.sbFlashSpeed.setMaxProgress(14)
        binding.sbFlashSpeed.setDefaultProgress(FlashSettingStore.getFlashSpeed("call"))

        binding.sbFlashInterval.setOnSeekListener(this)
        binding.sbFlashInterval.setMaxProgress(16)
        binding.sbFlashInterval.setDefaultProgress(FlashSettingStore.getFlashInterval("call"))


        // The guide icon only shows FlashGuide and changes no settings.
        binding.ivGuide.setOnClickListener {
            FlashGuide.show()

        }



    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ZhixiaoFragmentHomeBinding = ZhixiaoFragmentHomeBinding.inflate(inflater)


    /**
     * Nothing happens while a slider moves, because the values are read from progress only when
     * preview or save is clicked.
     */
    override fun onSeekStart() {
    }

    override fun onSeekProgress(seekbar: BaseFakeFlashSeekbar?, progress: Int) {
    }

    override fun initData() {


        // The button's label is the only preview state: "预览" means idle and "关闭预览" means running.
        // A click while idle starts the preview and relabels the button. The completion callback
        // posts the reset to the button's view queue, so the label change runs on the UI thread
        // even if the callback does not.
        binding.tvPreview.setOnClickListener {
            //预览效果
            if (binding.tvPreview.text == "预览") {
                FlashPreviewer.startPreview(
                    binding.sbFlashCount.progress,
                    binding.sbFlashSpeed.progress,
                    binding.sbFlashInterval.progress,
                    0
                ) {
                    binding.tvPreview.post {
                        binding.tvPreview.text = "预览"

                    }
                }
                binding.tvPreview.text = "关闭预览"
            } else {
                binding.tvPreview.text = "预览"
                FlashPreviewer.stopPreview()

            }

        }
        // The values saved are the sliders' positions at click time, which may differ from what
        // was last previewed.
        binding.tvSave.setOnClickListener {
            saveFlashSetting(
                binding.sbFlashCount.progress,
                binding.sbFlashSpeed.progress,
                binding.sbFlashInterval.progress
            )
        }

        // The selection screen opens only when the permission callback reports true. Refusal does
        // nothing.
        binding.tvSelectContact.setOnClickListener {
            checkContactsPermission {
                if (it) {
                    startActivity(Intent(requireContext(), ZhiXiaoContractSelectActivity::class.java))

                }

            }
        }


    }

}
