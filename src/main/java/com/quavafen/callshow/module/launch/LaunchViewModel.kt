/*
 * Runs the launch screen's permission sequence and reports when the app may move on.
 * onPermissionCallback picks the entry point: either storage alone, or a phone-permission batch,
 * then a second batch, then storage. Each step starts from the previous step's result callback.
 * Grant outcomes are only logged between steps, so every path reaches the storage request, whose
 * three callbacks all post true to permissionLiveData. A separate path asks for notification
 * permission through the Heytap push manager, gated by app switches and a preference-backed flag.
 */
package com.quavafen.callshow.module.launch

import android.app.Application
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import callshow.common.util.AppSwitches
import callshow.common.util.MessageUtil
import callshow.common.util.PermissionManger
import callshow.common.util.PreferenceDelegate
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.blankj.utilcode.util.RomUtils
import com.heytap.msp.push.HeytapPushManager
import com.permissionx.guolindev.PermissionMediator
import com.rn.io.utils.StorageUtils
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.live.Live
import unnamed.AdUtils
import unnamed.DebugLog

class LaunchViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built on first use from requestPhonePermissions; starts with two decoded permission names
     * and ends with either two or four entries.
     */
    private val permissionList by lazy {
        arrayListOf(StringDecoder.decode("")).also {
            it.add(StringDecoder.decode(""))
            // On devices matching Huawei, an HONOR brand (case-insensitive) or Xiaomi, the two
            // extra entries are added only when video ringtones are unsupported; all other devices
            // always get them.
            if (RomUtils.isHuawei()
                || "HONOR".equals(Build.BRAND, true)
                || RomUtils.isXiaomi()
            ) {
                if (!VideoRingtoneHelper.isSupported(getApplication())) {
                    it.addAll(
                        arrayListOf(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                        )
                    )
                }
            } else {
                it.addAll(
                    arrayListOf(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                )
            }
        }
    }
    /**
     * Unlike permissionList, this is evaluated eagerly during construction, which works because
     * the AndroidViewModel constructor has already set getApplication(). It always holds exactly
     * one entry, chosen by the same device check plus video-ringtone support.
     */
    private val permissions = if(RomUtils.isHuawei()
        || "HONOR".equals(Build.BRAND, true)
        || RomUtils.isXiaomi()) {
        if(VideoRingtoneHelper.isSupported(getApplication()))
        arrayListOf(StringDecoder.decode(""))
        else
            arrayListOf(StringDecoder.decode(""))
    } else {
        arrayListOf(
            StringDecoder.decode("")
        )
    }

    /**
     * Observers receive true when the launch flow is done; no code here posts false.
     */
    private val permissionLiveData = Live<Boolean>()

    /**
     * Asks at most once while the flag reads true. For example, with ads enabled and switches
     * open, the first call asks and clears the flag, and later calls do nothing.
     */
    fun requestPushPermission() {
        if (AdUtils.isAdEnabled() && AppSwitches.isOpen()) {
            if (notificationFlag) {
                DebugLog.log(StringDecoder.decode(""), tag = StringDecoder.decode(""))
                HeytapPushManager.requestNotificationPermission()
                notificationFlag = false
            }
        }
    }

    private fun requestPhonePermissions(activity: FragmentActivity) {
        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))

        val mediator = PermissionMediator(activity)
        // The result goes to the companion's onPhonePermissionResult, which starts the second
        // batch whatever was granted.
        mediator.permissions(permissionList).request { allGranted, grantedList, deniedList ->
            onPhonePermissionResult(activity, this, allGranted, grantedList, deniedList)
        }
    }

    fun getPermissionLiveData(): Live<Boolean> {
        return permissionLiveData
    }

    private fun requestStoragePermission(activity: FragmentActivity) {
        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
        // Every outcome records the result in MessageUtil, and the granted and plain-denial
        // outcomes also record it in StorageUtils. Each then posts true, so the screen proceeds
        // even without storage access.
        PermissionManger.requestPermission(activity,
            onGranted = {
                MessageUtil.putBoolean(StringDecoder.decode(""), true)
                StorageUtils.putBoolean(StringDecoder.decode(""), true)
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                getPermissionLiveData().value = true
            },
            onDenied = {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                //sd卡读写权限 不通过也进入下一页面
                MessageUtil.putBoolean(StringDecoder.decode(""), false)
                StorageUtils.putBoolean(StringDecoder.decode(""), false)
                getPermissionLiveData().value = true
            },
            onDeniedForever = {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
                //sd卡读写权限 不通过也进入下一页面
                MessageUtil.putBoolean(StringDecoder.decode(""), false)
                getPermissionLiveData().value = true
            })
    }

    /**
     * Delegated to PreferenceDelegate under a decoded key with default true, so it reads true
     * until requestPushPermission sets it false.
     */
    private var notificationFlag by PreferenceDelegate(StringDecoder.decode(""), true)
    /**
     * Lets a caller finish the flow directly without the permission chain.
     */
    fun markPermissionGranted() {
        permissionLiveData.value = true
    }

    companion object {

        /**
         * 第二轮权限申请的结果，之后申请存储权限
         */
        @JvmStatic
        fun onPermissionsResult(
            model: LaunchViewModel,
            activity: FragmentActivity,
            allGranted: Boolean,
            grantedList: List<String>?,
            deniedList: List<String>?
        ) {
            if (allGranted) {
                //授权成功
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            } else {
                //授权失败
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            }
            // Runs whether or not the second batch was granted, making storage the last step of
            // both entry paths.
            model.requestStoragePermission(activity)
        }

        /**
         * 电话权限申请的结果，之后申请第二轮权限
         */
        @JvmStatic
        fun onPhonePermissionResult(
            activity: FragmentActivity,
            model: LaunchViewModel,
            allGranted: Boolean,
            grantedList: List<String>?,
            deniedList: List<String>?
        ) {
            if (allGranted) {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            } else {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            }
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            // Uses the model's eagerly built permissions list; the companion can reach it although
            // it is private.
            PermissionMediator(activity).permissions(model.permissions).request { granted, granteds, denieds ->
                onPermissionsResult(model, activity, granted, granteds, denieds)
            }
        }

        /**
         * message 匹配时直接申请存储权限，否则先申请电话权限
         */
        @JvmStatic
        fun onPermissionCallback(model: LaunchViewModel, activity: FragmentActivity, code: Int, message: String?) {
            // The code argument is not consulted; only the message decides which path starts.
            if (StringDecoder.decode("") == message) {
                model.requestStoragePermission(activity)
            } else {
                model.requestPhonePermissions(activity)
            }
        }
    }

}
