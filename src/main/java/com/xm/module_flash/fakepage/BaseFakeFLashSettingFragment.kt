package com.xm.module_flash.fakepage

import androidx.viewbinding.ViewBinding
import com.obraren.tool.base.fragment.AbstractFragment
import unnamed.PermissionHelper

/**
 * Base of the flash settings page of this module: the permissions its switch and contact picker need.
 */
abstract class BaseFakeFLashSettingFragment : AbstractFragment<ViewBinding>() {

    /** Asks for the camera permission the flash switch needs. */
    fun requestSwitchPermission(callback: (Boolean) -> Unit) {
        PermissionHelper.requestFlashPermission(
            requireContext(),
            "flash_permission_cache",
            object : PermissionHelper.PermissionCallback() {
                override fun onGranted() {
                    callback.invoke(true)
                }

                override fun onDenied() {
                    super.onDenied()
                    callback.invoke(false)
                }
            })
    }

    /** Asks for the contacts permission of the contact picker. */
    fun requestContactsPermission(callback: (Boolean) -> Unit) {
        PermissionHelper.requestContactPermission(
            requireContext(),
            "flash_contract",
            object : PermissionHelper.PermissionCallback() {
                override fun onGranted() {
                    callback.invoke(true)
                }

                override fun onDenied() {
                    super.onDenied()
                    callback.invoke(false)
                }
            })
    }
}
