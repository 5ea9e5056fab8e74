/*
 * Lets the user switch flash alerts for the "call" key and tune their count, interval and
 * duration, all kept in FlashSettingStore. A switch change first goes through PermissionHelper and
 * writes the stored flag only on grant. Three seek bars load the stored values and report moves
 * back to this activity, which updates their labels. The preview button starts or stops
 * FlashController with the current positions, and saving writes all three and closes.
 */
package com.xm.callshow128062.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.xm.ark.base.utils.toast.ToastUtils
import com.xm.callshow128062.databinding.ActivityFlashSettingBinding
import com.xm.callshow128062.view.FlashSeekbar
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils
import unnamed.FlashController
import unnamed.FlashSettingStore
import unnamed.FlashSwitchStore
import unnamed.PermissionHelper

class FlashSettingActivity : AbstractActivity<ActivityFlashSettingBinding>(),
    FlashSeekbar.OnProgressChangedListener {

    override fun initView() {
        StatusBarUtils.setStatusBarLightMode(this, false)
        binding!!.titleBar.setOnBackClickListener(View.OnClickListener { v: View? -> finish() })
        // The switch is set from storage before its listener is attached, so this startup value
        // asks for no permission.
        val permissionOpened: Boolean = FlashSwitchStore.isFlashOpen("call")
        binding!!.permissionSwitch.isChecked = permissionOpened
        binding!!.permissionSwitch.setOnCheckedChangeListener { view: CompoundButton?, isChecked: Boolean ->
            PermissionHelper.requestPermission(
                this,
                "flash_permission_cache",
                object : PermissionHelper.Callback() {
                    override fun onGranted() {
                        FlashSwitchStore.setFlashOpen("call", isChecked)
                        if (isChecked) {
                            ToastUtils.showSingleToast(this@FlashSettingActivity, "已开启")
                        } else {
                            ToastUtils.showSingleToast(this@FlashSettingActivity, "已关闭")
                        }
                    }

                    override fun onDenied() {
                        super.onDenied()
                        // Without the permission the switch cannot stay on
                        if (isChecked) {
                            // Unchecking fires this listener again with false, which goes through
                            // the same permission request.
                            binding!!.permissionSwitch.isChecked = false
                        }
                    }
                }
            )
        }
        // Runs before the getters below read the stored values for the three bars.
        FlashSettingStore.initDefaults()
        binding!!.content.countSeekBar.setOnProgressChangedListener(this)
        binding!!.content.countSeekBar.setMaxProgress(20)
        binding!!.content.countSeekBar.setCurrentProgress(FlashSettingStore.getFlashCount("call"))
        binding!!.content.intervalSeekBar.setOnProgressChangedListener(this)
        binding!!.content.intervalSeekBar.setMaxProgress(14)
        binding!!.content.intervalSeekBar.setCurrentProgress(FlashSettingStore.getFlashInterval("call"))
        binding!!.content.durationSeekBar.setOnProgressChangedListener(this)
        binding!!.content.durationSeekBar.setMaxProgress(15)
        binding!!.content.durationSeekBar.setCurrentProgress(FlashSettingStore.getFlashSpeed("call"))
        bindListeners()
    }

    private fun bindListeners() {
        binding!!.content.previewButton.setOnClickListener { view: View? ->
            val previewing = binding!!.content.previewButton.text == "预览"
            if (previewing) {
                // When the preview finishes by itself, the button text is reset
                FlashController.startFlash(
                    binding!!.content.countSeekBar.progress,
                    binding!!.content.intervalSeekBar.progress,
                    binding!!.content.durationSeekBar.progress,
                    0
                ) { binding!!.content.previewButton.post { binding!!.content.previewButton.text = "预览" } }
                // The completion callback posts its reset, so it lands after this line even if the
                // flash ends at once.
                binding!!.content.previewButton.text = "关闭预览"
            } else {
                binding!!.content.previewButton.text = "预览"
                FlashController.stopFlash()
            }
        }
        binding!!.content.saveButton.setOnClickListener { view: View? -> saveFlashSetting() }
    }

    /**
     * Stores the raw seek bar positions, not the millisecond values shown in the labels.
     */
    private fun saveFlashSetting() {
        FlashSettingStore.setFlashCount("call", binding!!.content.countSeekBar.progress)
        FlashSettingStore.setFlashInterval("call", binding!!.content.intervalSeekBar.progress)
        FlashSettingStore.setFlashSpeed("call", binding!!.content.durationSeekBar.progress)
        ToastUtils.showSingleToast(this, "您已成功保存设置")
        finish()
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any preview still running when the screen goes away.
        FlashController.stopFlash()
    }

    /**
     * Worked values: interval position 4 shows (4 + 1) * 100 = 500ms and position 0 shows 100ms,
     * while duration position 4 shows 400ms and position 0 shows 0ms. Count is shown as is with
     * "次".
     */
    override fun onSeekBarProgressChanged(seekbar: FlashSeekbar?, progress: Int) {
        if (seekbar == binding!!.content.countSeekBar) {
            binding!!.content.countText.text = progress.toString() + "次"
        } else if (seekbar == binding!!.content.intervalSeekBar) {
            // Interval steps start at 100 ms
            binding!!.content.intervalText.text = ((progress + 1) * 100).toString() + "ms"
        } else if (seekbar == binding!!.content.durationSeekBar) {
            binding!!.content.durationText.text = (progress * 100).toString() + "ms"
        }
    }

    /**
     * The base class obtains its binding through this method.
     */
    override fun getBinding(inflater: LayoutInflater): ActivityFlashSettingBinding {
        return ActivityFlashSettingBinding.inflate(inflater)
    }

    companion object
}
