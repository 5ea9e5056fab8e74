package com.quavafen.callmodule.vm

import com.permissionx.guolindev.callback.RequestCallback

/**
 * Passes whether every requested permission was granted.
 */
class PermissionResultCallback(private val result: (Boolean) -> Unit) : RequestCallback {

    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        result(allGranted)
    }
}
