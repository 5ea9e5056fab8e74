/*
 * Shows the app's permission items in an expandable list, split into an ungranted group and a
 * granted group, with a one-key fix entry and an optional default-dialer row. onCreate injects the
 * routed extra, binds the views and calls init(), which wires the listeners and the list adapter.
 * Clicking an item opens the matching system screen and stores the item in mPermissionItemInfo. On
 * the next onResume, showDialog reads that pending item and either asks the user to confirm the
 * setting or saves the state directly, then rebuilds the list through initData. The static
 * shouldShowOneKey flag is set in init and cleared on the first resume, so later resumes hide the
 * one-key view.
 */
package com.quavafen.callmodule.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.telecom.TelecomManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import callshow.common.bean.FunctionManager
import callshow.common.util.ActivityStarter
import callshow.common.util.videoringtone.VideoRingtoneHelper

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RomUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.imusic.ringshow.accessibilitysuper.util.AccessibilityUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.base.ext.flash
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.PermissionItemInfo
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.receiver.MyDeviceReceiver
import com.quavafen.callmodule.ui.adapter.FixToolAdapter
import com.quavafen.callmodule.ui.view.CommonActionBar
import com.quavafen.callmodule.ui.view.OnekeyFixConstraintLayout
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callmodule.util.ToastUtil
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.fragment.PermissionResultFragment
import com.test.rommatch.util.PermissionHelper
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.RomChecker

import org.json.JSONObject

import unnamed.AdManager
import unnamed.AdUtils
import unnamed.EventTracker

/**
 * 一键修复（权限管理）
 */
@Route(path = "/callshow/FixToolActivity")
@SuppressLint("NonConstantResourceId")
class FixToolActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        var otherPermissionTips = mutableMapOf<Int, String>(
            14 to StringDecoder.decode(""),
            15 to StringDecoder.decode(""),
        )

        /**
         * This flag lives in the companion object, so it is shared by every instance and keeps its
         * value across activity recreation until onResume or the one-key click resets it.
         */
        @JvmField
        var shouldShowOneKey: Boolean = false
    }

    /**
     * The generated injector fills this from the route extras during onCreate. It is then compared
     * with decoded constants in setAllPermissionsAllowViewVisible, initData and
     * setWxServiceCallback to choose a special flow.
     */
    @Autowired(name = "fromPath")
    @JvmField
    var fromPath: String = ""

    private lateinit var mActionBar: CommonActionBar
    private lateinit var mExpandListView: ExpandableListView
    private lateinit var mOneKeyView: OnekeyFixConstraintLayout
    private lateinit var mAdapter: FixToolAdapter
    private lateinit var mOneKeyBtn: View
    private lateinit var mFlyingUpTv: TextView

    private lateinit var mLineDashIv: ImageView
    /**
     * The animator is created once, in showAnim, and reused. onPause cancels it.
     */
    private var mDashLineAnim: ValueAnimator? = null

    private lateinit var mFixBottomView: ImageView
    private lateinit var mOnKeyTipsTv: TextView
    private lateinit var mOnKeyFixTv: TextView

    /**
     * 权限模块
     */
    private lateinit var mAllPermissionsAllowView: View
    private lateinit var mBtnSetCallshow: TextView

    private lateinit var mOneKeyFixView: View

    /**
     * These are the ids handled by getOtherPermissionItem. The array persists between initData
     * calls, so any 16 that initData appends, or its replacement of the whole array with just 16,
     * stays in effect on every later rebuild.
     */
    private var otherPermissionIds: IntArray =
        intArrayOf(
            14,
            15,
        )
    /**
     * When true, each item builder picks the "trial" variant of the icon.
     */
    private var isStoreCheckHide = false


    /**
     * 需要复查的permission item
     */
    private var mPermissionItemInfo: PermissionItemInfo? = null

    /**
     * 开启权限获取PermissionItemInfo对象
     */
    private fun getPermissionItem(permissionId: Int): PermissionItemInfo {
        // The item gets its id and granted state for any id. Only ids 1, 2, 3, 31, 32 and 100 also
        // get an icon and a name; any other id comes back without them.
        val permissionItemInfo = PermissionItemInfo()
        permissionItemInfo.permissionId = permissionId

        // Status is queried with mode 2. isGranted is true only for STATE_GRANTED, so any other
        // state lists the item as ungranted.
        val result = AccessibilityPermissionChecker.checkPermissionStatus(
            this,
            permissionId,
            2
        )

        permissionItemInfo.isGranted = result == AccessibilityPermissionChecker.STATE_GRANTED
        when (permissionId) {
            2 -> {
                permissionItemInfo.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_notify_trial else R.mipmap.ic_permission_notify
                permissionItemInfo.name = StringDecoder.decode("")
            }

            1 -> {
                permissionItemInfo.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_floatwindow_trial else R.mipmap.ic_permission_floatwindow
                permissionItemInfo.name = StringDecoder.decode("")
            }

            3 -> {
                permissionItemInfo.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_autostart_trial else R.mipmap.ic_permission_autostart
                permissionItemInfo.name = StringDecoder.decode("")
            }

            100 -> {
                permissionItemInfo.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_list_background_jump_trial else R.mipmap.ic_permission_background_jump
                permissionItemInfo.name = StringDecoder.decode("")
            }

            31 -> {
                permissionItemInfo.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_list_trial_audio else R.mipmap.ic_permission_set_ring
                permissionItemInfo.name = StringDecoder.decode("")
            }

            32 -> {
                permissionItemInfo.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_loacksrc_trial else R.mipmap.ic_permission_loacksrc
                permissionItemInfo.name = StringDecoder.decode("")
            }
        }

        return permissionItemInfo
    }

    /**
     * 其他权限获取PermissionItemInfo对象
     */
    private fun getOtherPermissionItem(permissionId: Int): PermissionItemInfo? {
        // Returns null for any id other than 14, 15 or 16, and initData skips nulls. The stored
        // state is looked up under a decoded prefix plus the id; for id 15 the key is that prefix
        // followed by "15".
        var permissionItemInfo: PermissionItemInfo? = PermissionItemInfo()
        permissionItemInfo?.permissionId = permissionId
        permissionItemInfo?.isGranted =
            CapabilityUtil.isGranted(StringDecoder.decode("") + permissionId)
        when (permissionId) {
            14 -> {
                permissionItemInfo?.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_list_background_jump_trial else R.mipmap.ic_permission_set_stable
                permissionItemInfo?.name = StringDecoder.decode("")
            }

            15 -> {
                permissionItemInfo?.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_list_background_jump_trial else R.mipmap.ic_permission_set_battery
                permissionItemInfo?.name = StringDecoder.decode("")
            }

            16 -> {
                permissionItemInfo?.resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_loacksrc_trial else R.mipmap.ic_permission_loacksrc
                permissionItemInfo?.name = StringDecoder.decode("")
                // For 16 the stored capability is overridden: granted means the AdManager config
                // reports enabled.
                permissionItemInfo?.isGranted = AdManager.getInstance().config().isEnabled(this)
            }

            else -> {
                permissionItemInfo = null
            }
        }
        return permissionItemInfo
    }

    private fun setAllPermissionsAllowViewVisible() {
        // The theme counts as WeChat when at least one stored ThemeData row has
        // isCurrentWechatTheme set.
        val isWeChatTheme = ThemeDao.getThemeDataBox().query()
            .equal(ThemeData_.isCurrentWechatTheme, true)
            .build().count() > 0

        val isPathMatched =
            StringDecoder.decode("") == fromPath

        // In the normal flow, the "all allowed" view needs only the permissions. When the path
        // matches or the WeChat theme is active, the AdManager config must also be enabled.
        if (!isPathMatched && !isWeChatTheme) {
            if (PermissionHelper.areAllPermissionsGranted()) {
                mAllPermissionsAllowView.visibility = View.VISIBLE
            } else {
                mAllPermissionsAllowView.visibility = View.GONE
            }
        } else {
            if (PermissionHelper.areAllPermissionsGranted() && AdManager.getInstance().config().isEnabled(this)) {
                mAllPermissionsAllowView.visibility = View.VISIBLE
            } else {
                mAllPermissionsAllowView.visibility = View.GONE
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Everything is rebuilt from scratch on each call. Each resume and each dialog button
        // calls this, so the list always reflects the current states.
        val groupNameList = ArrayList<String>()
        val childNameList = ArrayList<Any>()
        val grantedChildList = ArrayList<PermissionItemInfo>()
        val unGrantedChildList = ArrayList<PermissionItemInfo>()
        // Only the keys of the returned map are used. Each key is passed to getPermissionItem,
        // which queries its granted state again.
        PermissionHelper.checkPermissionStates(this).run {
            for (entry in this.entries) {
                val item = getPermissionItem(entry.key)
                if (item.isGranted) {
                    grantedChildList.add(item)
                } else {
                    unGrantedChildList.add(item)
                }
            }
        }

        val isWeChatTheme = ThemeDao.getThemeDataBox().query()
            .equal(ThemeData_.isCurrentWechatTheme, true)
            .build().count() > 0
        val isPathMatched = StringDecoder.decode("") == fromPath

        // The contains check stops 16 from being appended again each time initData runs. For
        // example, [14, 15] becomes [14, 15, 16] once and then stays that size.
        if ((isPathMatched || (isWeChatTheme && !AdManager.getInstance().config().isEnabled(this)))
            && !otherPermissionIds.contains(16)
        ) {
            otherPermissionIds = otherPermissionIds.plus(16)
        }

        val isVideoRingtoneOn = VideoRingtoneHelper.isSupported(this)
        // When video ringtone is supported and fromPath matches this second constant, only item 16
        // is shown. The system items are dropped, the id array is narrowed for good, and the
        // one-key view is hidden.
        if (isVideoRingtoneOn && StringDecoder.decode("") == fromPath) {
            // 只显示权限项 16
            otherPermissionIds = intArrayOf(16)
            grantedChildList.clear()
            unGrantedChildList.clear()
            mOneKeyView.visibility = View.GONE
        }

        for (permissionId in otherPermissionIds) {
            val itemInfo = getOtherPermissionItem(permissionId)
            if (itemInfo != null) {
                if (itemInfo.isGranted) {
                    grantedChildList.add(itemInfo)
                } else {
                    unGrantedChildList.add(itemInfo)
                }
            }
        }

        val isAllSelectedGranted = PermissionHelper.isAllSelectedGranted()
        if (isAllSelectedGranted) {
            RomChecker.refresh()
        }

        // The dialer row uses id -1, which the click listener treats specially. It is added only
        // once all selected permissions are granted and video ringtone is not supported.
        if (isAllSelectedGranted && !VideoRingtoneHelper.isSupported(this)) {
            val callInfo = PermissionItemInfo().apply {
                permissionId = -1
                resId =
                    if (isStoreCheckHide) R.mipmap.ic_permission_call_trial else R.mipmap.ic_permission_call
                name = StringDecoder.decode("")
            }
            if (SystemUtil.isDefaultDialer(this)) {
                callInfo.isGranted = true
                grantedChildList.add(callInfo)
            } else {
                callInfo.isGranted = false
                unGrantedChildList.add(callInfo)
            }
        }

        // The ungranted group is added first, so it is group 0 whenever it exists. Empty groups
        // are left out, so the adapter has zero, one or two groups.
        if (unGrantedChildList.isNotEmpty()) {
            groupNameList.add(StringDecoder.decode(""))
            childNameList.add(unGrantedChildList)
        }
        if (grantedChildList.isNotEmpty()) {
            groupNameList.add(StringDecoder.decode(""))
            childNameList.add(grantedChildList)
        }
        mAdapter.setData(groupNameList, childNameList)
        mExpandListView.setAdapter(mAdapter)
        //展开所有组
        val groupCount = mAdapter.groupCount
        for (i in 0 until groupCount) {
            mExpandListView.expandGroup(i)
        }
        // The dashed-line sizing runs 500 ms later on the list's queue, using the ungranted count
        // captured now.
        mExpandListView.postDelayed({
            showLineDashIv(unGrantedChildList.size)
        }, 500)
    }

    /**
     * 设置日常显示的权限信息
     */
    private fun initView() {
        initActionBar()
        // The one-key view shows only when the static flag is set, some permission is still
        // missing, and the ROM is not Vivo.
        if (shouldShowOneKey && !PermissionHelper.areAllPermissionsGranted() && !RomUtils.isVivo()) {
            mOneKeyView.visibility = View.VISIBLE
        } else {
            mOneKeyView.visibility = View.GONE
        }
        setAllPermissionsAllowViewVisible()
        //permissions
        mBtnSetCallshow.setOnClickListener(this)

        findViewById<View>(R.id.tv_help).setOnClickListener(this)

        mOneKeyBtn.setOnClickListener(this)
        mFlyingUpTv.setOnClickListener(this)
        //初始化listview
        mAdapter = FixToolAdapter(this)
        mExpandListView.setAdapter(mAdapter)
        // The clicked item is dereferenced with !!, so a null item throws. Except for the dialer
        // row, each branch that launches a screen first stores the item in mPermissionItemInfo so
        // that showDialog can check it after the user returns.
        mAdapter.setOnPermissionClickOpenListener { permissionItemInfo: PermissionItemInfo? ->
            val permissionId = permissionItemInfo!!.permissionId
            if (permissionId != -1) {
                when (permissionId) {
                    14 -> {
                        if (CapabilityUtil.isGranted(StringDecoder.decode(""))) {
                            ToastUtil.showToast(StringDecoder.decode(""))
                        } else {
                            mPermissionItemInfo = permissionItemInfo
                            ToastUtil.showToast(getString(R.string.permission_toast_device))
                            // Item 14 opens an intent whose action is decoded, passing the
                            // MyDeviceReceiver component as an extra.
                            val intent = Intent(StringDecoder.decode(""))
                            intent.putExtra(
                                StringDecoder.decode(""), ComponentName(
                                    this, MyDeviceReceiver::class.java
                                )
                            )
                            startActivity(intent)
                        }
                    }

                    15 -> {
                        if (CapabilityUtil.isGranted(StringDecoder.decode(""))) {
                            ToastUtil.showToast(StringDecoder.decode(""))
                        } else {
                            mPermissionItemInfo = permissionItemInfo
                            ignoreBatteryOptimization(15)
                        }
                    }

                    16 -> {
                        if (AdManager.getInstance().config().isEnabled(this)) {
                            ToastUtil.showToast(StringDecoder.decode(""))
                        } else {
                            mPermissionItemInfo = permissionItemInfo
                            AdManager.getInstance().config().enable(this)
                        }
                    }

                    else -> {
                        // Ids 1, 2, 3, 31, 32 and 100 are handed to PermissionManager with request
                        // code 1001.
                        mPermissionItemInfo = permissionItemInfo
                        PermissionManager.getInstance().requestPermission(
                            this,
                            1001,
                            permissionItemInfo.permissionId
                        )
                    }
                }
            } else {
                // This is the default-dialer row. Clearing the pending item makes the next resume
                // rebuild the list without showing a dialog.
                mPermissionItemInfo = null
                if (!SystemUtil.isDefaultDialer(this)) {
                    val intent: Intent = Intent()
                    val version = RomUtils.getRomInfo().version
                    if (RomUtils.isHuawei()) {
                        // On a Huawei ROM whose version string contains "5.0.1", the
                        // preferred-apps settings screen is tried first. If it starts, the
                        // listener returns; if it throws, the code falls through to the standard
                        // change-default-dialer request.
                        if (version.isNotEmpty() && version.contains("5.0.1")) {
                            intent.setComponent(
                                ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.Settings\$PreferredListSettingsActivity"
                                )
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                            try {
                                startActivity(intent)
                                return@setOnPermissionClickOpenListener
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // The same intent is reused, so its explicit component is cleared to let the
                    // action resolve.
                    intent.component = null
                    intent.action = TelecomManager.ACTION_CHANGE_DEFAULT_DIALER
                    intent.putExtra(
                        TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                        packageName
                    )
                    ActivityStarter.startActivity(this, intent)
                } else {
                    // This branch is reached when the app is already the default dialer, and it
                    // still calls requestDefaultDialer.
                    SystemUtil.requestDefaultDialer(this)
                }

            }
        }
        // Returning true consumes group clicks, so the groups expanded in initData cannot be
        // collapsed.
        mExpandListView.setOnGroupClickListener { parent, v, groupPosition, id ->
            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(
                parent,
                v,
                groupPosition
            )
            true
        }

    }

    private fun initActionBar() {
        AdUtils.setStatusBarTranslucent(this, true)
        mActionBar.setTitle(StringDecoder.decode(""))
        mActionBar.setTextColor(Color.WHITE)
        mActionBar.setActionBg(R.mipmap.ic_setting_faq)
        mActionBar.setBackButtonOnClickListener(this)
        mActionBar.setActionButtonOnClickListener(this)
    }

    /**
     * 按未授权项数量调整虚线图高度并播放动画，没有未授权项时隐藏虚线图
     */

    private fun showLineDashIv(unGrantCount: Int) {
        if (unGrantCount > 0) {
            // The height is the adapter header plus 60 dp per ungranted item. For example, a 100
            // px header with 3 items at density 3 gives 100 + 180 × 3 = 640 px.
            val height =
                mAdapter.headerHeight + AdUtils.dpToPx(this, 60) * unGrantCount
            //动态更改虚线图的高度
            val layoutParams = mLineDashIv.layoutParams
            layoutParams.height = height
            mLineDashIv.requestLayout()
            showAnim()
        } else {
            mLineDashIv.visibility = View.GONE
        }
    }

    /**
     * 显示动画
     */
    private fun showAnim() {
        if (mDashLineAnim == null) {
            // The keyframes 0,1,0,1,0,1,0 give three fade-in/fade-out cycles over 8000 ms, about
            // 1333 ms per segment. The animation repeats until onPause cancels it.
            mDashLineAnim = ValueAnimator.ofFloat(0f, 1f, 0f, 1f, 0f, 1f, 0f)
            mDashLineAnim?.run {
                duration = 8000
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { animation: ValueAnimator ->
                    val value = animation.animatedValue as Float
                    mLineDashIv.alpha = value

                }

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        mLineDashIv.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // cancel() also triggers onAnimationEnd, so pausing hides the dashed line.
                        // It reappears when the next resume reaches showAnim through initData.
                        mLineDashIv.visibility = View.GONE
                    }
                })
            }
        }
        mDashLineAnim?.start()
    }

    private fun initBottomView() {

        mFixBottomView.setOnClickListener(this)

        val text = StringDecoder.decode("")
        val span = SpannableStringBuilder(text)
        val fcs = ForegroundColorSpan(
            Color.parseColor(
                StringDecoder.decode("")
            )
        )
        // Characters at indices 6, 7 and 8 take the decoded color, because the span end is
        // exclusive.
        span.setSpan(fcs, 6, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mOnKeyTipsTv.text = span

        mOnKeyFixTv.setOnClickListener(this)
    }

    fun init() {
        // The manager receives an empty list with capacity 1, and its callback does nothing. Both
        // calls happen before the views are initialised.
        PermissionManager.getInstance().apply {
            setPermissionList(this@FixToolActivity, ArrayList<Int>(1))
            requestWithCallback(this@FixToolActivity, PermissionResultFragment()) {

            }
        }
        shouldShowOneKey = true
        // The flag defaults to true and is overridden only when the intent carries the decoded
        // key.
        if (intent.hasExtra(StringDecoder.decode(""))) {
            shouldShowOneKey = intent.getBooleanExtra(StringDecoder.decode(""), true)
        }
        initView()
        initBottomView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection fills fromPath before init(), whose listeners and later initData read it.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_fix_tool)

        val title = StringDecoder.decode("")
        // Any exception from building or sending the screen-view event is caught and ignored, so
        // tracking never blocks the screen from opening.
        try {
            val props = JSONObject()
            props.put("title", title)
            props.put("screen_name", localClassName)
            props.put("app_version", AppUtils.getAppVersionCode())
            SensorsDataAPI.sharedInstance().track("AppViewScreen", props)
        } catch (e: java.lang.Exception) {
            e.message
        }

        // Every lateinit view must be bound here, before init(). Reading one earlier would throw
        // UninitializedPropertyAccessException.
        mActionBar = findViewById(R.id.action_bar)
        mExpandListView = findViewById(R.id.expand_list_view)
        mOneKeyFixView = findViewById(R.id.one_key_fix_layout)

        mLineDashIv = findViewById(R.id.fix_line_dash_iv)
        mOnKeyTipsTv = findViewById(R.id.one_key_tips_tv)
        mFixBottomView = findViewById(R.id.fix_bottom_view)
        mOnKeyFixTv = findViewById(R.id.one_key_fix_tv)

        mOneKeyBtn = findViewById<View>(R.id.circle_out)
        mOneKeyView = findViewById(R.id.view_one_key)
        mAllPermissionsAllowView = findViewById(R.id.view_all_permissions_allow)
        mBtnSetCallshow = findViewById(R.id.btn_set_call_show)
        mFlyingUpTv = findViewById(R.id.view_fling_up)

        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from request codes 1001 and 100 land here. The manager is marked as refreshing,
        // notified, and the tracker state is refreshed, flushed and cleared.
        PermissionManager.setRefreshing(true)
        PermissionManager.getInstance().onResultReceived()
        EventTracker.getInstance().refreshState()
        EventTracker.getInstance().flush()
        EventTracker.getInstance().clear()
    }

    override fun onPause() {
        super.onPause()
        mDashLineAnim?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The visibility rule matches initView's, except that the flag is cleared straight
        // afterwards, so only the first resume can show the one-key view.
        if (RomUtils.isVivo() || PermissionHelper.areAllPermissionsGranted()) {
            mOneKeyView.visibility = View.GONE
        } else {
            if (shouldShowOneKey) {
                mOneKeyView.visibility = View.VISIBLE
            } else {
                mOneKeyView.visibility = View.GONE
            }
        }
        shouldShowOneKey = false
        setAllPermissionsAllowViewVisible()
        EventTracker.getInstance().flush()

        ToastUtil.dismiss()

        // showDialog always ends in initData, either directly or through a dialog button, so each
        // resume refreshes the list.
        showDialog()

    }

    /**
     * 显示AlertDialog
     */
    private fun showDialog() {
        // The list is rebuilt without a dialog when nothing is pending, when the accessibility
        // checker already reports the pending id as granted, or when it is 16. For 16 the pending
        // item is not cleared here.
        if (mPermissionItemInfo == null || AccessibilityPermissionChecker.checkPermissionStatus(
                this,
                mPermissionItemInfo!!.permissionId, 2
            ) == AccessibilityPermissionChecker.STATE_GRANTED || mPermissionItemInfo!!.permissionId == 16
        ) {
            initData()
            return
        }
        mPermissionItemInfo?.run {
            // For 15 no dialog is shown: the live battery-optimization exemption is read and saved
            // as the stored state, then the list is rebuilt.
            if (permissionId == 15) {
                val powerManager =
                    getSystemService(StringDecoder.decode("")) as PowerManager?
                        ?: throw NullPointerException(StringDecoder.decode(""))
                val granted: Boolean =
                    powerManager.isIgnoringBatteryOptimizations(packageName)
                CapabilityUtil.saveGranted(StringDecoder.decode(""), granted)
                mPermissionItemInfo = null
                initData()
                return

            }
            val builder = AlertDialog.Builder(this@FixToolActivity)
            if (permissionId == 14) {
                builder.setMessage(StringDecoder.decode(""))
            } else {
                // For ids other than 14, the message wraps the permissionTips entry for the id
                // between two decoded texts. A missing entry is concatenated as the text "null".
                builder.setMessage(
                    StringDecoder.decode("") + PermissionManager.permissionTips[permissionId] + StringDecoder.decode(
                        ""
                    )
                )
            }
            builder.setPositiveButton(
                StringDecoder.decode("")
            ) { dialog, which ->
                when (permissionId) {
                    // The positive button records a flag through AccessibilityUtil for ids 1, 3,
                    // 100, 31 and 32, and for 14 it saves the capability as granted. Both buttons
                    // clear the pending item and rebuild the list.
                    1 -> AccessibilityUtil.of(this@FixToolActivity)
                        .setFlag(StringDecoder.decode(""), true)

                    3 -> AccessibilityUtil.of(this@FixToolActivity)
                        .setFlag(StringDecoder.decode(""), true)

                    100 -> AccessibilityUtil.of(this@FixToolActivity)
                        .setFlag(StringDecoder.decode(""), true)

                    31 -> AccessibilityUtil.of(this@FixToolActivity)
                        .setFlag(StringDecoder.decode(""), true)

                    32 -> AccessibilityUtil.of(this@FixToolActivity)
                        .setFlag(StringDecoder.decode(""), true)
                }

                if (permissionId == 14) {
                    CapabilityUtil.saveGranted(StringDecoder.decode(""), true)
                }
                mPermissionItemInfo = null
                initData()

                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            builder.setNegativeButton(
                StringDecoder.decode("")
            ) { dialog, which ->
                mPermissionItemInfo = null
                initData()
                dialog.dismiss()

                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            builder.show()
        }


    }

    /**
     * 忽略电池优化
     */
    @SuppressLint("BatteryLife")
    private fun ignoreBatteryOptimization(permissionId: Int) {
        // A null PowerManager throws NullPointerException. Without the exemption, the decoded
        // request action is opened with a URI built from a decoded prefix plus the package name.
        // With the exemption already held, the state is saved as granted, and a second decoded
        // screen opens only if an activity resolves it.
        val powerManager =
            getSystemService(StringDecoder.decode("")) as PowerManager?
                ?: throw NullPointerException(StringDecoder.decode(""))
        val hasIgnored: Boolean = powerManager.isIgnoringBatteryOptimizations(packageName)
        //  判断当前APP是否已加入电池优化的白名单
        if (!hasIgnored) {
            val intent = Intent(StringDecoder.decode(""))
            intent.setData(Uri.parse(StringDecoder.decode("") + packageName))
            startActivity(intent)
        } else {
            CapabilityUtil.saveGranted(StringDecoder.decode("") + permissionId, true)

            val intent = Intent(StringDecoder.decode(""))
            if (packageManager.resolveActivity(intent, 0) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * The result must be set before finish() for the caller to receive it.
     */
    private fun handleBack() {
        setWxServiceCallback()
        finish()
    }

    override fun onBackPressed() {
        handleBack()
        // handleBack has already called finish(), and super.onBackPressed then finishes the
        // activity again.
        super.onBackPressed()
    }

    private fun setWxServiceCallback() {
        // A result is set only in the matched-path flow: RESULT_OK when the AdManager config is
        // enabled, otherwise RESULT_CANCELED.
        if (StringDecoder.decode("") == fromPath) {
            if (AdManager.getInstance().config().isEnabled(this)) {
                setResult(Activity.RESULT_OK)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
        }
    }

    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId == R.id.iv_back) {
            handleBack()
        } else if (viewId == R.id.fix_bottom_view || viewId == R.id.tv_help || viewId == R.id.btn_action_right) {
            FunctionManager.question()
            findViewById<View>(R.id.tv_help).flash()
        } else if (viewId == R.id.circle_out) {
            // Clearing the flag keeps the one-key view hidden when the settings screen (request
            // code 100) returns and onResume runs.
            shouldShowOneKey = false

            EventTracker.getInstance().flush()
            PermissionManager.getInstance().openSettings(this, 100)

        } else if (viewId == R.id.one_key_fix_tv) {
            EventTracker.getInstance().flush()
            PermissionManager.getInstance().openSettings(this, 100)

        } else if (viewId == R.id.btn_set_call_show) {
            setWxServiceCallback()
            finish()

        } else if(viewId == R.id.view_fling_up) {
            mOneKeyView.slowlyDisappear()
        }
        // Every click is reported to the tracker, including clicks on views that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
