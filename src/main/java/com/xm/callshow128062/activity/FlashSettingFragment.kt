/*
 * Lets the user tune and test a flash alert stored under the "call" key. Three seekbars load their
 * raw positions from FlashSettingStore, show them as readable labels through onProgressChanged,
 * and write them back only when save is tapped. The preview button runs FlashController with the
 * current positions and uses its own label to know whether a preview is running. The switch icon
 * mirrors FlashSwitchStore, and a new on/off value is stored only after the flash permission
 * request is granted. The contact button opens the contact picker only after contact permission is
 * granted.
 */
package com.xm.callshow128062.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavafen.stepaward.base.fragment.BaseFragment
import com.xm.ark.base.utils.toast.ToastUtils
import com.xm.callshow128062.R
import com.xm.callshow128062.databinding.FragmentFlashSettingBinding
import com.xm.callshow128062.view.FlashSeekbar
import com.xm.callshow128062.zhixiao.ZhiXiaoContractSelectActivity
import com.obraren.tool.utils.StatusBarUtils

import unnamed.FlashSettingStore
import unnamed.FlashController
import unnamed.FlashSwitchStore
import unnamed.PermissionHelper

class FlashSettingFragment : BaseFragment(), FlashSeekbar.OnProgressChangedListener {

    /**
     * Set in onViewCreated and never read here.
     */
    private var viewCreated = false
    /**
     * Assigned in onCreateView; every handler below reads it, so none may run before the view is
     * created.
     */
    private lateinit var binding: FragmentFlashSettingBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFlashSettingBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Ends any running preview flash when the screen stops. The preview button keeps whatever
        // label it had.
        FlashController.stopFlash()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        StatusBarUtils.setStatusBarLightMode(requireActivity(), false)
        // Called before the click listener is attached, so the icon already shows the stored state
        // when the user first sees it.
        updateSwitchIcon()
        binding.switchIcon.setOnClickListener {
            onPermissionClick(it)
        }

        // Called before the three getters below, so the seekbars read stored or default values.
        FlashSettingStore.initDefaults()

        binding.controlPanel.countSeekBar.setOnProgressChangedListener(this)
        // The seekbars hold raw positions, and those same positions are saved and sent to
        // FlashController. Conversion to display units happens only in onProgressChanged.
        binding.controlPanel.countSeekBar.setMaxProgress(20)
        binding.controlPanel.countSeekBar.setCurrentProgress(
            FlashSettingStore.getFlashCount(
                "call"
            )
        )

        binding.controlPanel.delaySeekBar.setOnProgressChangedListener(this)
        binding.controlPanel.delaySeekBar.setMaxProgress(14)
        binding.controlPanel.delaySeekBar.setCurrentProgress(
            FlashSettingStore.getFlashInterval(
                "call"
            )
        )

        binding.controlPanel.durationSeekBar.setOnProgressChangedListener(this)
        binding.controlPanel.durationSeekBar.setMaxProgress(15)
        binding.controlPanel.durationSeekBar.setCurrentProgress(
            FlashSettingStore.getFlashSpeed(
                "call"
            )
        )


        initListener()

    }

    private fun initListener() {
        binding.controlPanel.previewButton.setOnClickListener {
            onPreviewClick(it)
        }
        binding.controlPanel.saveButton.setOnClickListener {
            onSaveClick(it)
        }
        binding.controlPanel.contractButton.setOnClickListener {
            onContractClick(it)
        }
    }


    /**
     * Labels come from the raw position. A count position is shown as is. A delay position i is
     * shown as (i + 1) * 100 ms, so 0 gives 100 ms and 14 gives 1500 ms; it never shows 0. A
     * duration position i is shown as i * 100 ms, so 15 gives 1500 ms and 0 gives 0 ms.
     */
    override fun onProgressChanged(seekbar: FlashSeekbar?, i: Int) {
        if (seekbar == binding.controlPanel.countSeekBar) {
            binding.controlPanel.countText.text = "${i}次"
        } else if (seekbar == binding.controlPanel.delaySeekBar) {
            binding.controlPanel.delayText.text = "${(i + 1) * 100}ms"
        } else if (seekbar == binding.controlPanel.durationSeekBar) {
            binding.controlPanel.durationText.text = "${i * 100}ms"
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun onContractClick(view: View?) {
        checkContract {
            if (it) {
                startActivity(
                    Intent(requireContext(), ZhiXiaoContractSelectActivity::class.java)
                )
            }
        }
    }

    /**
     * Wraps the permission callback into a single Boolean. The callback gets false when permission
     * is denied and true when it is granted.
     */
    private fun checkContract(callback: (Boolean) -> Unit) {
        val context = requireContext()
        PermissionHelper.requestContactPermission(context, "flash_contract", object : PermissionHelper.PermissionCallback() {
            override fun onDenied() {
                super.onDenied()
                callback.invoke(false)
            }

            override fun onGranted() {
                callback.invoke(true)
            }
        })
    }

    /**
     * Stores the raw positions, not the millisecond values shown in the labels.
     */
    private fun onSaveClick(view: View?) {
        FlashSettingStore.setFlashCount("call", binding.controlPanel.countSeekBar.progress)
        FlashSettingStore.setFlashInterval("call", binding.controlPanel.delaySeekBar.progress)
        FlashSettingStore.setFlashSpeed(
            "call",
            binding.controlPanel.durationSeekBar.progress
        )
        ToastUtils.showSingleToast(requireContext(), "您已成功保存设置")
    }

    private fun onPreviewClick(view: View?) {
        // The button's label acts as the preview state. If it shows the idle text, a flash starts.
        // Any other text stops the flash and restores the idle label.
        if (binding.controlPanel.previewButton.text == "手机预览") {
            val progress =
                binding.controlPanel.countSeekBar.progress
            val progress1 = binding.controlPanel.delaySeekBar.progress
            // Receives the raw count, delay and duration positions plus a fixed 0. The lambda
            // resets the label once the flash reports that it has finished.
            FlashController.startFlash(
                progress,
                progress1,
                binding.controlPanel.durationSeekBar.progress,
                0
            ) { onPreviewFinished() }
            binding.controlPanel.previewButton.text = "关闭预览"
        } else {
            binding.controlPanel.previewButton.text = "手机预览"
            FlashController.stopFlash()
        }
    }

    private fun onPreviewFinished() {
        // post runs the label change on the view's UI thread, whatever thread the finish callback
        // arrives on.
        binding.controlPanel.previewButton.post {
            resetPreviewText()
        }
    }

    private fun resetPreviewText() {
        binding.controlPanel.previewButton.text = "手机预览"
    }

    fun updateSwitchIcon() {
        val isOn = FlashSwitchStore.isFlashOpen("call")
        if (isOn) {
            binding.switchIcon.setImageResource(R.drawable.ic_fake_call_setting_open)
        } else {
            binding.switchIcon.setImageResource(R.drawable.ic_fake_call_setting_close)
        }
    }

    private fun onPermissionClick(view: View?) {
        // Captured before the request, so both callbacks act on the toggle that was asked for.
        val opening = !FlashSwitchStore.isFlashOpen("call")
        PermissionHelper.requestFlashPermission(
            requireContext(),
            "flash_permission_cache",
            object : PermissionHelper.PermissionCallback() {
                override fun onDenied() {
                    super.onDenied()
                    // A denied attempt to turn the switch on forces the off icon. A denied attempt
                    // to turn it off leaves the icon unchanged.
                    if (opening) {
                        binding.switchIcon.setImageResource(R.drawable.ic_fake_call_setting_close)
                    }
                }

                override fun onGranted() {
                    // The store changes only on grant, and the icon is then refreshed from the
                    // store.
                    FlashSwitchStore.setFlashOpen("call", opening)
                    if (opening)
                        ToastUtils.showSingleToast(requireContext(), "已开启")
                    else
                        ToastUtils.showSingleToast(requireContext(), "已关闭")
                    updateSwitchIcon()
                }
            })
    }

    // Nothing to load for this page.
    override fun initData() {}

    /**
     * Returning false leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
