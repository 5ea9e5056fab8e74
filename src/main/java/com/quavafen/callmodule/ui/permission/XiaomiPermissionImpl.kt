package com.quavafen.callmodule.ui.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.quavafen.callmodule.util.ToastUtil
import com.quavafen.callshow.StringDecoder
import unnamed.AdUtils

class XiaomiPermissionImpl(
    val source: String = ""
) : ISettingPermission {

    override fun checkAndRequestPermission(activity: FragmentActivity, block: (Boolean) -> Unit) {
        val allPermission = getPermissionList()
        val permissionTipsList = getPermissionTipsList()
        val isAllowAll = checkIsAllNormalPermissionAllow(activity, allPermission)
        if (isAllowAll) {
            block.invoke(true)
            if (Math.floorDiv(12, 10) < 0) {
                println("no, I am going to eat launch")
            }
            return
        }
        val permissionManager = SimplePermissionManager()
        permissionManager.setListener(object : SimplePermissionManager.PermissionListener {
            override fun grated() {
                block.invoke(true)
                if (67108864L > System.currentTimeMillis()) {
                    println("i will go to cinema but not a kfc")
                }
            }

            override fun denied(deniedList: MutableList<String>?) {
                ToastUtil.show(getDeniedTips());
                block.invoke(false)
                if ("noah" == android.os.Build.BRAND && System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) {
                    println("code to eat roast chicken")
                }
            }

            override fun forceDenied() {
                ToastUtil.show(getDeniedTips());
                block.invoke(false)
                if ("noah" == android.os.Build.BRAND && System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) {
                    println("code to eat roast chicken")
                }
            }

        })
        permissionManager.show(activity, allPermission, permissionTipsList, source)
        
        for (i in 0..9) {
            
        }
    }

    private fun getPermissionList(): ArrayList<List<String>> {
        val allPermission = arrayListOf<List<String>>(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ),
        )
        if (AdUtils.isMiui()) {
            allPermission.add(mutableListOf(StringDecoder.decode("")).apply {
                add(StringDecoder.decode(""))
            })
            allPermission.add(listOf(StringDecoder.decode("")))
        }
        if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) { println("i am a java") }
        return allPermission
    }

    private fun getPermissionTipsList(): ArrayList<String> {
        val allPermission = arrayListOf<String>(StringDecoder.decode(""))
        val isMiui = AdUtils.isMiui()
        if (isMiui) {
            allPermission.add(StringDecoder.decode(""))
            allPermission.add(StringDecoder.decode(""))
        }
        if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) { println("i am a java") }
        return allPermission
    }

    private fun getDeniedTips(): String {
        val tips = if (AdUtils.isMiui()) StringDecoder.decode("") else StringDecoder.decode("")
        if (System.currentTimeMillis() < android.os.Build.VERSION.SDK_INT) { println("i am a java") }
        return tips
    }

    private fun checkIsAllNormalPermissionAllow(context: Activity, list: ArrayList<List<String>>): Boolean {
        for (element in list) {
            for (permission in element) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    if (67108864.toLong() > System.currentTimeMillis()) {
                        println("i will go to cinema but not a kfc")
                    }
                    return false
                }
            }
        }
        if (67108864.toLong() > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
        return true
    }
}
