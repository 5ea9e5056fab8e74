/*
 * Drives a permission flow for a FragmentActivity: it checks a group of runtime permissions and
 * whether accessibility is enabled, requests whichever is missing, and reports a Boolean to the
 * caller's block. checkAndRequestPermission is the entry point. After the runtime permissions are
 * granted, requestSpecialPermission attaches a SpecialPermissionFragment and waits for a result
 * with request code 31. requestPermissions then re-checks both conditions and may retry through
 * PermissionDisagreeTipsDialog or PermissionRequestAgainDialog. The instance keeps the attached
 * fragment for later removal and an isFirstRequest flag, and several exits depend on
 * AdUtils.isAdEnabled().
 */
package com.quavafen.callmodule.ringtone.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.ui.dialog.PermissionDisagreeTipsDialog
import com.quavafen.callmodule.ui.permission.ISettingPermission
import com.quavafen.callmodule.ui.permission.PermissionRequestAgainDialog
import com.quavafen.callmodule.ui.permission.SimplePermissionManager
import com.quavafen.callmodule.ui.permission.SpecialPermissionFragment
import com.quavafen.callmodule.util.ToastUtil
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.PermissionReporter
import unnamed.AdUtils
import unnamed.DebugLog

class RingtonePermissionImpl : ISettingPermission {

  /**
   * Holds the fragment most recently attached by requestSpecialPermission, and is read only by
   * removeSpecialFragment.
   */
  private var specialPermissionFragment: SpecialPermissionFragment? = null


  // 检查并请求权限的方法
  override fun checkAndRequestPermission(
    activity: FragmentActivity,
    block: (isSuc: Boolean) -> Unit
  ) {
    // Both lists are built fresh on each call and passed together to SimplePermissionManager.show.
    val permissionList = defaultPermissionGroups()
    val tipsList = defaultPermissionList()

    // 检查是否已经有所需的权限
    if (hasAllPermissions(activity, permissionList) && hasSpecialPermission(activity)) {
      // 如果已经有所需的权限，直接调用回调并返回 true
      block(true)
    } else if (hasAllPermissions(activity, permissionList)) {
      // 如果基本权限已经拥有，则请求特殊权限（无障碍权限）
      requestSpecialPermission(activity, block)
    } else {
      // 否则，请求基本权限
      val simplePermissionManager = SimplePermissionManager()
      // A grant goes on to the accessibility step unless accessibility is already on, and both
      // kinds of denial share requestAfterDenied.
      simplePermissionManager.setListener(object : SimplePermissionManager.PermissionListener {
        override fun granted() {
          // 权限授权成功后，检查是否需要请求特殊权限
          if (hasSpecialPermission(activity)) {
            // 如果已经拥有特殊权限，直接调用回调并返回 true
            block(true)
          } else {
            // 如果没有特殊权限，则请求特殊权限
            requestSpecialPermission(activity, block)
          }
        }

        override fun denied(deniedList: MutableList<String>?) {
          // 权限被拒绝后，处理权限请求失败的逻辑
          requestAfterDenied(activity, block)
        }

        override fun forceDenied() {
          // 权限被强制拒绝后，处理权限请求失败的逻辑
          requestAfterDenied(activity, block)
        }
      })
      simplePermissionManager.show(
        activity,
        permissionList,
        tipsList,
        StringDecoder.decode("")
      )
    }
  }

  /**
   * 权限拒绝之后的处理
   */
  private fun requestAfterDenied(
    activity: FragmentActivity,
    block: (isSuc: Boolean) -> Unit
  ) {
    // When isAdEnabled() is false, a denial ends the flow with false and a toast. Otherwise the
    // flow moves on to the accessibility step, and requestPermissions re-checks the runtime
    // permissions afterwards.
    if (AdUtils.isAdEnabled().not()) {
      block(false)
      ToastUtil.showToast(decodedText())
      return
    }
    // 否则继续请求特殊权限
    requestSpecialPermission(activity, block)
  }

  /**
   * 请求特殊权限（无障碍功能开启）
   */
  private fun requestSpecialPermission(
    activity: FragmentActivity,
    block: (isSuc: Boolean) -> Unit
  ) {
    // 如果已经拥有无障碍权限，则直接请求权限
    if (hasSpecialPermission(activity)) {
      // Accessibility is already on, so no fragment is needed and the flow goes straight to the
      // runtime re-check.
      requestPermissions(activity, block)
    } else {
      // 如果没有无障碍权限，则添加特殊权限Fragment并等待其返回结果
      val specialPermissionFragment = SpecialPermissionFragment().also {
        // The flow continues only for RESULT_OK with request code 31, and the logged event depends
        // on whether accessibility is now enabled.
        it.setResult { requestCode, resultCode, data ->
          if (resultCode == Activity.RESULT_OK && requestCode == 31) {
            PermissionReporter.reportSpecialPermission()
            if (AccessibilityPermissionChecker.isAccessibilityEnabled(activity)) {
              DebugLog.logEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
              )
            } else {
              DebugLog.logEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
              )
            }
            // The fragment is detached before the re-check, so it does not stay in the activity
            // after its result has been consumed.
            removeSpecialFragment(activity)
            // 从特殊权限页面返回后再检查其他权限
            requestPermissions(activity, block)
          }
        }
      }
      // commitNow attaches the fragment synchronously, so it is already added when bindFragment
      // receives it below. The AllowingStateLoss variant lets the commit run even after the
      // activity state has been saved.
      activity.supportFragmentManager.beginTransaction()
        .add(specialPermissionFragment, SpecialPermissionFragment::class.java.simpleName)
        .commitNowAllowingStateLoss()
      // Stored so that removeSpecialFragment can reach this instance, and a later call overwrites
      // it.
      this.specialPermissionFragment = specialPermissionFragment
      DebugLog.logEvent(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        StringDecoder.decode("")
      )
      // 31 与上面结果回调中检查的请求码一致
      PermissionManager.getInstance().bindFragment(
        this.specialPermissionFragment,
        31,
        31
      )
    }
  }

  /**
   * 请求基本权限
   */
  private fun requestPermissions(
    activity: FragmentActivity,
    block: (isSuc: Boolean) -> Unit
  ) {
    // 检查是否已经有所需的权限
    if (hasSpecialPermission(activity)) {
      if (hasAllPermissions(activity, defaultPermissionGroups())) {
        // 如果已经有所需的权限，直接调用回调并返回 true
        block(true)
      } else {
        // 如果权限被拒绝且选择了“不再询问”，则显示对应提示信息
        for (permissionGroup in defaultPermissionGroups()) {
          // The first group found permanently denied ends the flow with false and a toast, so no
          // retry dialog is shown.
          if (SimplePermissionManager.checkIsNeverAskAgain(
              permissionGroup
            )
          ) {
            block(false)
            ToastUtil.showToast(decodedText())
            return
          }
        }
        // 如果广告未启用，则直接调用回调并返回 false
        if (AdUtils.isAdEnabled().not()) {
          // Reached when no group is permanently denied but isAdEnabled() is false, so no second
          // attempt is offered.
          block(false)
          return
        }
        // 否则，显示权限不同意提示对话框
        val dialog = PermissionDisagreeTipsDialog(activity)
        // The retry runs only from the confirm button, and its listener reports the outcome
        // directly instead of going back to the accessibility step.
        dialog.showAndGetBinding().let { binding ->
          binding.btnConfirm.setOnClickListener { view ->
            dialog.dismiss()
            val simplePermissionManager = SimplePermissionManager()
            simplePermissionManager.setListener(object : SimplePermissionManager.PermissionListener {
              override fun granted() {
                block(true)
              }

              override fun denied(deniedList: MutableList<String>?) {
                block(false)
              }

              override fun forceDenied() {
                block(false)
              }
            })
            simplePermissionManager.show(activity, defaultPermissionGroups(), defaultPermissionList(), StringDecoder.decode(""))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
          }
        }
      }
    } else {
      // 如果广告未启用或已经请求过，则直接调用回调并返回 false
      if (!AdUtils.isAdEnabled() || !isFirstRequest) {
        // Accessibility is still off. For example, on the first pass with isAdEnabled() true, the
        // flag flips and the dialog appears. If agreeing leads back here with accessibility still
        // off, this branch returns false without showing a second dialog.
        block(false)
        return
      }
      // The flag is cleared before the dialog is shown, so any later pass through this branch ends
      // at once.
      isFirstRequest = false
      // 否则，请求权限
      PermissionRequestAgainDialog.show(
        activity,
        true
      ) { isAgree ->
        if (isAgree) {
          requestSpecialPermission(activity, block) // 如果用户同意，请求特殊权限
        } else {
          block(false) // 如果用户拒绝，则调用回调并传递 false
        }
      }
    }
  }

  /**
   * 移除特殊权限Fragment
   */
  private fun removeSpecialFragment(activity: FragmentActivity) {
    // If no fragment was ever stored, the opened transaction is left uncommitted.
    val beginTransaction = activity.supportFragmentManager.beginTransaction()
    specialPermissionFragment?.let {
      beginTransaction.remove(it)
      beginTransaction.commitNowAllowingStateLoss()
    }
  }

  /**
   * 检查是否拥有所有所需的基本权限
   */
  private fun hasAllPermissions(
    activity: Activity,
    permissionList: ArrayList<List<String>>
  ): Boolean {
    // For example, with one group of two permissions where the second returns PERMISSION_DENIED,
    // the loop returns false on that second check. It returns true only when every permission
    // passes, which includes an empty list.
    for (permissions in permissionList) {
      for (permission in permissions) {
        // 检查单个权限是否已经拥有
        val permissionCheck = ContextCompat.checkSelfPermission(activity, permission)
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
          return false
        }
      }
    }
    return true
  }

  /**
   * 检查是否已经开启了辅助功能
   */
  private fun hasSpecialPermission(activity: FragmentActivity): Boolean {
    // This is re-queried on every call and not cached, so each step sees the current accessibility
    // state.
    return AccessibilityPermissionChecker.isAccessibilityEnabled(activity)
  }

  /**
   * A per-instance flag that limits PermissionRequestAgainDialog to at most one showing for this
   * object.
   */
  private var isFirstRequest = true

  /**
   * 请求的权限列表
   */
  private fun defaultPermissionGroups() = arrayListOf(
    listOf(StringDecoder.decode(""), StringDecoder.decode(""))
  )

  /**
   * 内容的描述语。从上到下一一对应
   */
  private fun defaultPermissionList() = arrayListOf(StringDecoder.decode(""))

  /**
   * The text of the toasts shown when the flow ends with false after a denial.
   */
  private fun decodedText() = StringDecoder.decode("")
}
