/*
 * A base fragment for flash settings pages. Subclasses supply only inflateBinding, which the final
 * getBinding routes AbstractFragment to. The permission helpers wrap PermissionHelper requests in
 * a callback that reports true or false. The other helpers write the flash switch and the count,
 * speed and interval steps to the stores under the fixed "call" key, and confirm a save with a
 * toast.
 */
package com.xm.callshow128062.fakepage

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obraren.tool.base.fragment.AbstractFragment
import com.xm.ark.base.utils.toast.ToastUtils
import unnamed.FlashSettingStore
import unnamed.FlashSwitchStore
import unnamed.PermissionHelper

/**
 * Base of the flash-on-call settings pages: permissions, the switch and the stored steps, all under
 * the "call" key.
 */
abstract class BaseFakeFLashSettingFragment<VB : ViewBinding> : AbstractFragment<VB>() {

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * Final so a subclass cannot bypass inflateBinding.
     */
    final override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB =
        inflateBinding(inflater, container)

    /** Asks for the camera permission the flash needs. */
    fun checkFlashPermission(callback: (Boolean) -> Unit) {
        PermissionHelper.requestFlashPermission(requireContext(), "flash_permission_cache", resultCallback(callback))
    }

    /** Asks for the contacts permission of the contact picker. */
    fun checkContactsPermission(callback: (Boolean) -> Unit) {
        PermissionHelper.requestContactPermission(requireContext(), "flash_contract", resultCallback(callback))
    }

    /** Hands the outcome of a request to [callback]: true when granted. */
    private fun resultCallback(callback: (Boolean) -> Unit) = object : PermissionHelper.PermissionCallback() {
        override fun onGranted() {
            callback.invoke(true)
        }

        override fun onDenied() {
            // onDenied keeps the base handling by calling super before reporting false; onGranted
            // reports true without calling super.
            super.onDenied()
            callback.invoke(false)
        }
    }

    fun setFlashEnabled(enabled: Boolean) {
        FlashSwitchStore.setFlashOpen("call", enabled)
    }

    /** Stores the slider steps, as the page reads them back from FlashSettingStore. */
    fun saveFlashSetting(count: Int, speed: Int, interval: Int) {
        // The three values are written one by one, and the toast appears only after all three
        // writes.
        FlashSettingStore.setFlashCount("call", count)
        FlashSettingStore.setFlashSpeed("call", speed)
        FlashSettingStore.setFlashInterval("call", interval)
        ToastUtils.showSingleToast(requireContext(), "您已成功保存设置")
    }
}
