/*
 * Runs a chained permission flow on a FragmentActivity and reports one final Boolean through the
 * caller's block. The steps are ordinary runtime permissions, then two special settings read
 * through the accessibility and system-setting checkers, then becoming the default dialer. Each
 * step is started from the callback of the step before it, and checkAllPermissionIsSuccess
 * re-reads the real state after every dialog. permissionFragment is the single shared headless
 * fragment that receives results from settings pages. AdUtils.isNeedPermissionFlow decides whether
 * a refusal ends the flow at once or leads to another prompt.
 */
package com.quavafen.callmodule.ui.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import callshow.common.function.player.XPlayer
import callshow.common.util.AppSwitches
import callshow.common.util.DeviceChecker

import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityServiceChecker
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.DialogPermissionDisagreeTipsBinding
import com.quavafen.callmodule.ui.dialog.PermissionDisagreeTipsDialog
import com.quavafen.callmodule.ui.permission.fake.fragment.AiXuanSpecialPermissionDialog
import com.quavafen.callmodule.ui.permission.fake.fragment.BeiXiangSpecialPermissionDialog
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callmodule.util.ToastUtil
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager

import unnamed.AdUtils
import unnamed.ApplicationHolder
import unnamed.DebugLog

/**
 * source is passed to every dialog, to SimplePermissionManager and to each DebugLog event, so all
 * of them share the caller's tag.
 */
class OVPermissionImpl(val source: String = "") : ISettingPermission {
    /**
     * Build.MODEL values for which, below Android S, becoming the default dialer is still
     * required; only checkModelIsNeedDefaultCall reads this list.
     */
    private val needSettingDefaultCallModels = arrayListOf<String>(
        StringDecoder.decode(""),
        StringDecoder.decode("")
    )
    /**
     * Holds at most one attached fragment at a time; requestSpecialAgain and the dialer result
     * callback remove the old one before moving on.
     */
    private var permissionFragment: SpecialPermissionFragment? = null

    /**
     * Entry point: block is invoked once per path, with true only after the default-dialer step
     * succeeds or is skipped.
     */
    override fun checkAndRequestPermission(context: FragmentActivity, block: (Boolean) -> Unit) {
        val permissionList = getPermissionList()
        val permissionTipsList = getPermissionTipsList()
        // When both kinds of permission are already held, no prompt is shown and the flow goes
        // straight to the dialer step.
        if (checkIsAllNormalPermissionAllow(context, permissionList) && isAllSpecialPermissionAllow(
                context
            )
        ) {
            //1.前往设置默认接听
            checkIsNeedSettingDefaultCall(context, block)
        } else {
            // The normal check is run again here because the combined condition above may have
            // failed only on the special settings.
            if (checkIsAllNormalPermissionAllow(context, permissionList)) {
                //4.特殊权限连续申请
                requestSpecialPermission(context, block)
            } else {
                //2.权限连续申请
                val simplePermissionManager = SimplePermissionManager()
                // Denial and forced denial are handled the same way, and the denied list is not
                // read.
                val listener = object : SimplePermissionManager.PermissionListener {
                    override fun granted() {
                        if (isAllSpecialPermissionAllow(context)) {
                            //5.前往设置默认接听
                            checkIsNeedSettingDefaultCall(context, block)
                        } else {
                            //6.特殊权限连续申请
                            requestSpecialPermission(context, block)
                        }
                    }

                    override fun denied(deniedList: MutableList<String>?) {
                        //3.权限拒绝UI提示
                        handleDenied(context, block)
                    }

                    override fun forceDenied() {
                        handleDenied(context, block)
                    }

                }
                simplePermissionManager.setListener(listener)
                // getPermissionList returns three groups and getPermissionTipsList returns three
                // tips, so the two lists have the same size.
                simplePermissionManager.show(context, permissionList, permissionTipsList, source)
            }
        }
    }

    private fun getPermissionTipsList(): ArrayList<String> {
        return arrayListOf<String>(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }

    /**
     * With the flow flag off, a refusal fails at once with a toast. With it on, the flow continues
     * to the special settings, and checkAllPermissionIsSuccess later asks again for the missing
     * runtime permissions.
     */
    private fun handleDenied(context: FragmentActivity, block: (Boolean) -> Unit) {
        if (!AdUtils.isNeedPermissionFlow()) {
            block.invoke(false)
            ToastUtil.showToast(getDeniedTips())
        } else {
            requestSpecialPermission(context, block)
        }
    }

    private fun getDeniedTips(): String {
        return StringDecoder.decode("");
    }

    /**
     * A new list is built on each call, so callers may change it freely: group one holds two
     * entries, group two holds four (three plus one appended), and group three holds one.
     */
    private fun getPermissionList(): ArrayList<List<String>> {
        val permissionList = arrayListOf<List<String>>()

        permissionList.add(
            listOf(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        val storageList = mutableListOf<String>(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        storageList.add(StringDecoder.decode(""))
        permissionList.add(storageList)
        permissionList.add(listOf(StringDecoder.decode("")))
        return permissionList
    }

    /**
     * Stops at the first PERMISSION_DENIED entry; an empty list, or empty groups, yields true.
     */
    private fun checkIsAllNormalPermissionAllow(
        activity: Activity, permissionList: ArrayList<List<String>>
    ): Boolean {
        permissionList.forEach { permissions ->
            permissions.forEach { permission ->
                val checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission)
                if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Both the accessibility service and the system setting must be on; either one missing returns
     * false.
     */
    private fun isAllSpecialPermissionAllow(context: FragmentActivity): Boolean {
        if (!AccessibilityServiceChecker.isServiceEnabled(context)) {
            return false
        }
        if (!AccessibilityPermissionChecker.isSystemSettingGranted(context)) {
            return false
        }
        return true
    }

    /**
     * Returns early through the full recheck when nothing special is missing, so no dialog opens.
     */
    private fun requestSpecialPermission(context: FragmentActivity, block: (Boolean) -> Unit) {
        if (isAllSpecialPermissionAllow(context)) {
            checkAllPermissionIsSuccess(context, block)
            return
        }
        // The device-specific dialogs are used only when the flow flag is off; with the flag on,
        // every device gets the generic dialog.
        if (DeviceChecker.isAiXuanDevice() && !AdUtils.isNeedPermissionFlow()) {
            AiXuanSpecialPermissionDialog.show(context.supportFragmentManager,
                object : OVSpecialPermissionDialog.PermissionSettingCallback {
                    // Both callbacks lead to the same recheck, because the outcome comes from the
                    // real settings state and not from which button the dialog reported.
                    override fun onAllGranted() {
                        checkAllPermissionIsSuccess(context, block)
                    }

                    override fun onDenied() {
                        checkAllPermissionIsSuccess(context, block)
                    }

                })
        } else if (DeviceChecker.isBeiXiangDevice() && !AdUtils.isNeedPermissionFlow()) {
            BeiXiangSpecialPermissionDialog.show(context.supportFragmentManager,
                object : OVSpecialPermissionDialog.PermissionSettingCallback {
                    override fun onAllGranted() {
                        checkAllPermissionIsSuccess(context, block)
                    }

                    override fun onDenied() {
                        checkAllPermissionIsSuccess(context, block)
                    }

                })
        } else {
            OVSpecialPermissionDialog.show(context.supportFragmentManager, source,
                object : OVSpecialPermissionDialog.PermissionSettingCallback {
                    override fun onAllGranted() {
                        checkAllPermissionIsSuccess(context, block)
                    }

                    override fun onDenied() {
                        checkAllPermissionIsSuccess(context, block)
                    }
                })
        }
    }

    /**
     * Central recheck reached after every dialog: special settings first, then runtime
     * permissions, then the dialer step.
     */
    private fun checkAllPermissionIsSuccess(context: FragmentActivity, block: (Boolean) -> Unit) {
        if (isAllSpecialPermissionAllow(context)) {
            if (checkIsAllNormalPermissionAllow(context, getPermissionList())) {
                //7.前往设置默认接听
                checkIsNeedSettingDefaultCall(context, block)
            } else {
                // If any group is marked never-ask-again, the system prompt cannot appear again,
                // so the flow fails with a toast instead of opening a dialog that could not
                // succeed.
                getPermissionList().forEach {
                    if (SimplePermissionManager.checkIsNeverAskAgain(it)) {
                        block.invoke(false)
                        ToastUtil.showToast(getDeniedTips())
                        return
                    }
                }
                // Example: flag on and rejected gives a toast and false; flag off and not rejected
                // gives false with no toast; only flag on and not rejected goes on to the tips
                // dialog.
                if (!AdUtils.isNeedPermissionFlow() || AdUtils.isPermissionRejected()) {
                    if (AdUtils.isPermissionRejected()) {
                        ToastUtil.showToast(getDeniedTips())
                    }
                    block.invoke(false)
                } else {
                    //9.权限申请对话框
                    val permissionTipsDialog = PermissionDisagreeTipsDialog(context)
                    // Cancelling the tips dialog ends the flow with false; only the confirm button
                    // asks for permissions again.
                    permissionTipsDialog.setOnCancelListener { block.invoke(false) }
                    val binding: DialogPermissionDisagreeTipsBinding = permissionTipsDialog.showAndGetBinding()
                    binding.confirmButton.setOnClickListener {
                        permissionTipsDialog.dismiss()
                        //10.权限申请UI
                        val simplePermissionManager = SimplePermissionManager()
                        simplePermissionManager.setListener(object :
                            SimplePermissionManager.PermissionListener {
                            // The special settings were confirmed on entry to this branch, so a
                            // grant goes straight to the dialer step.
                            override fun granted() {
                                //11.前往设置默认接听
                                checkIsNeedSettingDefaultCall(context, block)
                            }

                            override fun denied(deniedList: MutableList<String>?) {
                                block.invoke(false)
                            }

                            override fun forceDenied() {
                                block.invoke(false)
                            }

                        })
                        simplePermissionManager.show(
                            context,
                            getPermissionList(),
                            getPermissionTipsList(),
                            source
                        )
                    }
                }
            }
        } else {
            // Special settings are still missing; with the flag off the flow ends, otherwise the
            // user is asked whether to try again.
            if (!AdUtils.isNeedPermissionFlow()) {
                block.invoke(false)
            } else {
                //8.特殊权限申请对话框
                PermissionRequestAgainDialog.show(context, false) {
                    if (it) {
                        //11.特殊权限连续申请
                        requestSpecialAgain(context, block)
                    } else {
                        block.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * When both settings are missing, the whole special-permission dialog is shown again;
     * otherwise the single missing page is opened directly.
     */
    private fun requestSpecialAgain(context: FragmentActivity, block: (Boolean) -> Unit) {
        if (!AccessibilityServiceChecker.isServiceEnabled(context) &&
            !AccessibilityPermissionChecker.isSystemSettingGranted(context)
        ) {
            requestSpecialPermission(context, block)
            return
        }
        // 1：悬浮窗权限页返回，31：系统设置权限页返回
        val result: (Int, Int, Intent?) -> Unit = { requestCode, _, _ ->
            when (requestCode) {
                1 -> {
                    checkAllPermissionIsSuccess(context, block)
                }

                31 -> {
                    checkAllPermissionIsSuccess(context, block)
                }
            }
        }
        // The old fragment is removed first so that only one result receiver is attached.
        removePermissionFragment(context)
        permissionFragment = SpecialPermissionFragment()
        permissionFragment!!.setResult(result)
        val fragmentTransaction = context.supportFragmentManager.beginTransaction()
        fragmentTransaction.add(permissionFragment!!, SpecialPermissionFragment::class.java.simpleName)
        // Committing now attaches the fragment before PermissionManager.request receives it a few
        // lines below.
        fragmentTransaction.commitNowAllowingStateLoss()

        // Only one settings page opens per call; a setting still missing afterwards is found by
        // the recheck that the result callback runs.
        if (!AccessibilityServiceChecker.isServiceEnabled(context)) {
            //前往申请悬浮窗权限
            jumpToFlowWindowPage()
        } else if (!AccessibilityPermissionChecker.isSystemSettingGranted(context)) {
            //前往申请系统设置权限
            jumpToSystemSettingPage()
        }
    }

    /**
     * 跳转至系统设置权限页面
     */
    private fun jumpToSystemSettingPage() {
        // The event is tagged with source so that log entries from different callers can be told
        // apart.
        DebugLog.logEvent(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            source
        )
        // The audio guide starts before the settings page opens.
        XPlayer.play(ApplicationHolder.getApplication(), R.raw.guide_permission_system_setting)
        // Request code 31 matches the branch in requestSpecialAgain's result lambda.
        PermissionManager.getInstance().request(
            permissionFragment,
            31,
            31
        )
    }

    /**
     * 跳转至悬浮窗权限设置页面
     */
    private fun jumpToFlowWindowPage() {
        DebugLog.logEvent(StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            source)
        // The app switch chooses which audio guide is played; the request that follows is the same
        // for both.
        if (AppSwitches.isFlowWindowSupported()) {
            XPlayer.play(ApplicationHolder.getApplication(), R.raw.guide_permission_flow_oppo)
        } else {
            XPlayer.play(ApplicationHolder.getApplication(), R.raw.guide_permission_flow)
        }
        // Request code 1 matches the branch in requestSpecialAgain's result lambda.
        PermissionManager.getInstance().request(
            permissionFragment,
            1,
            1
        )
    }

    internal fun checkIsNeedSettingDefaultCall(
        context: FragmentActivity,
        block: (Boolean) -> Unit
    ) {
        // Below Android S, the dialer step runs only for listed models when the flow flag is off.
        // Example: SDK 30 on an unlisted model returns true at once, while SDK 31 always goes on
        // to the default-dialer check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!checkModelIsNeedDefaultCall()) {
                block.invoke(true)
                return
            }
        }
        // Already the default dialer, so success is reported without showing any UI.
        if (SystemUtil.isDefaultDialer(context)) {
            block.invoke(true)
            return
        }
        // The fragment replaces the field's previous value; its callback acts only on
        // REQUEST_CHANGE_DIALER, removes itself, and then re-reads the real dialer state to decide
        // the result.
        permissionFragment = SpecialPermissionFragment.showInstance(
            context.supportFragmentManager, true
        ) { requestCode, resultCode, data ->
            if (requestCode == SpecialPermissionFragment.REQUEST_CHANGE_DIALER) {
                removePermissionFragment(context)
                val isSuccess = SystemUtil.isDefaultDialer(context)
                if (!isSuccess) {
                    ToastUtil.showToast(StringDecoder.decode(""))
                }
                block.invoke(isSuccess)
            }
        }
    }

    /**
     * Does nothing when no fragment is stored; the field keeps its reference after removal.
     */
    private fun removePermissionFragment(context: FragmentActivity) {
        val fragmentTransaction: FragmentTransaction = context.supportFragmentManager.beginTransaction()
        permissionFragment?.let {
            fragmentTransaction.remove(it)
            fragmentTransaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * Requires both conditions: the flow flag off and Build.MODEL matching an entry of the list
     * exactly.
     */
    private fun checkModelIsNeedDefaultCall(): Boolean {
        return (!AdUtils.isNeedPermissionFlow()
                && (Build.MODEL in needSettingDefaultCallModels))
    }
}
