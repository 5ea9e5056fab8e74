package com.quavafen.callmodule.ui.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import callshow.common.function.player.XPlayer
import callshow.common.util.DeviceChecker
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.RomUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.ui.dialog.PermissionDisagreeTipsDialog
import com.quavafen.callmodule.ui.permission.fake.activity.AiXiuPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.AiXuanPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.AixinPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.ChenLuPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.DuoTingPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.LiuXingPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.QingKongPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.SiJiPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.WeiLanPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.activity.XingGuangPermissionListActivity
import com.quavafen.callmodule.util.ToastUtil
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.PermissionReporter
import unnamed.AdUtils
import unnamed.ApplicationHolder
import unnamed.DebugLog

/**
 * 华为设备适配，申请无障碍权限
 */
class HuaweiPermissionImpl(
    val source: String = ""
) : ISettingPermission {

    private var permissionFragment: SpecialPermissionFragment? = null
    private var isFirst: Boolean = true


    private fun checkIsAllNormalPermissionAllow(
        context: Activity, permissionList: ArrayList<List<String>>
    ): Boolean {
        for (permissions in permissionList) {
            for (permission in permissions) {
                val result = ContextCompat.checkSelfPermission(
                    context, permission
                )

                if (result == PackageManager.PERMISSION_DENIED) {
                    return false
                }
            }
        }
        return true
    }

    override fun checkAndRequestPermission(activity: FragmentActivity, block: (Boolean) -> Unit) {

        val permissionList = getPermissionList(activity)
        val permissionTipsList = getPermissionTipsList(activity)

        if (checkIsAllNormalPermissionAllow(activity, permissionList) && isAllSpecialPermissionAllow(
                activity
            )
        ) {
            block.invoke(true)
            return
        } else if (checkIsAllNormalPermissionAllow(activity, permissionList)) {
            requestSpecialPermission(activity, block)
            return
        }

        val simplePermissionManager = SimplePermissionManager()
        simplePermissionManager.setListener(object : SimplePermissionManager.PermissionListener {
            override fun granted() {
                if (isAllSpecialPermissionAllow(activity)) {
                    block.invoke(true)
                } else {
                    requestSpecialPermission(activity, block)
                }
            }

            override fun denied(deniedList: MutableList<String>?) {
                //禁止权限请求
                handleDenied(activity, block)
            }

            override fun forceDenied() {
                handleDenied(activity, block)
            }

        })
        simplePermissionManager.show(activity, permissionList, permissionTipsList, source)

    }

    private fun checkAllPermissionIsSuccess(activity: FragmentActivity, block: (Boolean) -> Unit) {

        if (isAllSpecialPermissionAllow(activity)) {
            if (checkIsAllNormalPermissionAllow(activity, getPermissionList(activity))) {
                block.invoke(true)
            } else {
                val permissionList = getPermissionList(activity)
                permissionList.forEach { permissions ->
                    if (SimplePermissionManager.checkIsNeverAskAgain(permissions)) {
                        block.invoke(false)
                        ToastUtil.showToast(getDeniedTips(activity))
                        return
                    }
                }

                if (AdUtils.isSpecialPermissionEnabled() && !AdUtils.isFullPermissionMode()) {
                    val dialog = PermissionDisagreeTipsDialog(activity)
                    dialog.setOnCancelListener { block.invoke(false) }
                    val showBinding = dialog.showAndGetBinding()
                    showBinding.confirmButton.setOnClickListener {
                        dialog.dismiss()
                        SimplePermissionManager().apply {
                            setListener(object : SimplePermissionManager.PermissionListener {
                                override fun granted() {
                                    block.invoke(true)
                                }

                                override fun denied(deniedList: MutableList<String>?) {
                                    block.invoke(false)
                                }

                                override fun forceDenied() {
                                    block.invoke(false)
                                }
                            })
                        }.show(activity, getPermissionList(activity), getPermissionTipsList(activity), source)
                    }
                } else {
                    if (AdUtils.isFullPermissionMode()) {
                        ToastUtil.showToast(getDeniedTips(activity))
                    }
                    block.invoke(false)

                }
            }
        } else {
            if (AdUtils.isSpecialPermissionEnabled() && isFirst) {
                isFirst = false
                PermissionRequestAgainDialog.show(activity, false) {
                    if (it) {
                        requestSpecialPermission(activity, block)
                    } else {
                        block(false)
                    }
                }
            } else {
                block.invoke(false)
            }
        }
    }


    private fun handleDenied(activity: FragmentActivity, block: (Boolean) -> Unit) {
        if (!AdUtils.isSpecialPermissionEnabled()) {
            block.invoke(false)
            ToastUtil.showToast(getDeniedTips(activity))
        } else {
            requestSpecialPermission(activity, block)
        }
    }

    private fun getDeniedTips(context: Context) = when {
        VideoRingtoneHelper.isSupported(context) && !AdUtils.isFullPermissionMode() -> if (AdUtils.isSpecialPermissionEnabled()) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
        else -> StringDecoder.decode("")
    }

    private fun getPermissionList(context: Context): ArrayList<List<String>> {
        val arrayList = arrayListOf<List<String>>(
            listOf(
                StringDecoder.decode(""), StringDecoder.decode("")
            )
        )
        if (!AdUtils.isSpecialPermissionEnabled()) arrayList.add(listOf(StringDecoder.decode("")))
        if (!VideoRingtoneHelper.isSupported(context) || AdUtils.isFullPermissionMode()) {

            val list = mutableListOf(StringDecoder.decode(""))
            list.add(StringDecoder.decode(""))
            arrayList.add(list)

            arrayList.add(listOf(StringDecoder.decode("")))
        }
        return arrayList
    }

    private fun getPermissionTipsList(context: Context): ArrayList<String> {

        val arrayList =
            arrayListOf(StringDecoder.decode(""))
        if (!AdUtils.isSpecialPermissionEnabled()) arrayList.add(StringDecoder.decode(""))
        if (!VideoRingtoneHelper.isSupported(context) || AdUtils.isFullPermissionMode()) {
            arrayList.add(StringDecoder.decode(""))
            arrayList.add(StringDecoder.decode(""))
        }
        return arrayList
    }

    private fun isAllSpecialPermissionAllow(activity: FragmentActivity): Boolean {
        VideoRingtoneHelper.isSupported(activity)
        if (!AccessibilityPermissionChecker.isGranted(activity)) {
            return false
        }
        return true
    }

    //是否需要悬浮窗权限
    private fun isNeedFlowWindowPermission(context: Activity): Boolean {
        VideoRingtoneHelper.isSupported(context)
        return false
    }

    private fun requestSpecialPermission(activity: FragmentActivity, block: (Boolean) -> Unit) {
        if (isAllSpecialPermissionAllow(activity)) {
            checkAllPermissionIsSuccess(activity, block)
            return
        }
        val permissionFragment = SpecialPermissionFragment()
        permissionFragment.setResult { requestCode, _, _ ->
                when (requestCode) {
                    1 -> {
                        PermissionReporter.reportClick()
                        if (AccessibilityServiceChecker.isServiceEnabled(activity)) {
                            DebugLog.log(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                source
                            )
                        } else {
                            DebugLog.log(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                source
                            )
                        }
                        removePermissionFragment(activity)
                        checkAllPermissionIsSuccess(activity, block)
                    }
                    31 -> {
                        PermissionReporter.reportClick()
                        if (AccessibilityPermissionChecker.isGranted(activity)) {
                            DebugLog.log(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                source
                            )
                        } else {
                            DebugLog.log(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                source
                            )
                        }
                        if (isNeedFlowWindowPermission(activity)) {
                            jumpToFlowWindowPage()
                        } else {
                            removePermissionFragment(activity)
                            checkAllPermissionIsSuccess(activity, block)
                        }
                    }
                    100 -> {
                        removePermissionFragment(activity)
                        checkAllPermissionIsSuccess(activity, block)
                    }
                }

        }

        activity.supportFragmentManager.beginTransaction().run {
            add(permissionFragment, SpecialPermissionFragment::class.java.simpleName)
            commitNowAllowingStateLoss()
        }
        this.permissionFragment = permissionFragment
        if (AdUtils.isSpecialPermissionEnabled()) {
            if (!AccessibilityPermissionChecker.isGranted(activity)) {
                jumpToSystemSettingPage()
            } else {
                if (isNeedFlowWindowPermission(activity)) {
                    jumpToFlowWindowPage()
                }
            }
        } else {
            jumpPermissionList()
        }
    }


    private fun removePermissionFragment(activity: FragmentActivity) {
        val beginTransaction = activity.supportFragmentManager.beginTransaction()
        if (permissionFragment != null) {
            beginTransaction.remove(permissionFragment!!)
            beginTransaction.commitNowAllowingStateLoss()
        }
    }

    private fun jumpToSystemSettingPage() {
        DebugLog.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            source
        )

        XPlayer.playRaw(
            ApplicationHolder.get() ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")),
            R.raw.guide_permission_system_setting
        )
        PermissionManager.getInstance()
            .requestPermission(
                permissionFragment,
                31,
                31
            )
    }

    private fun jumpToFlowWindowPage() {
        DebugLog.log(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            source
        )
        val oppo = RomUtils.isOppo()
        if (oppo) {
            XPlayer.playRaw(
                ApplicationHolder.get() ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")),
                R.raw.guide_permission_flow_oppo
            )
        } else {
            XPlayer.playRaw(
                ApplicationHolder.get() ?: throw UninitializedPropertyAccessException(StringDecoder.decode("")),
                R.raw.guide_permission_flow
            )
        }

        PermissionManager.getInstance().requestPermission(
            permissionFragment,
            1,
            1
        )
    }


    private fun jumpPermissionList() {
        when {
            DeviceChecker.isHarmony() && AdUtils.isHarmonyListEnabled() -> {
                AixinPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isXuan() -> {
                AiXuanPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isSiJi() -> {
                SiJiPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isAiXiu() -> {
                AiXiuPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }

            DeviceChecker.isQingKong() -> {
                QingKongPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isLiuXing() -> {
                LiuXingPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }

            DeviceChecker.isXingGuang() -> {
                XingGuangPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isChenLu() -> {
                ChenLuPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isWeiLan() -> {
                WeiLanPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            DeviceChecker.isDuoTing() -> {
                DuoTingPermissionListActivity.newInstance(
                    permissionFragment, 100
                )
            }
            else -> {
                PermissionManager.getInstance().showPermissionList(
                    permissionFragment, 100, false
                )
            }
        }
    }
}
