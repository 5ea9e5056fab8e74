/*
 * Runs the launch screen as a chain of steps. onCreate reads any shortcut parameters from the
 * intent and logs the entry, binds the views and observes the view model's permission LiveData.
 * The loading callback's onResult does the one-time SDK, widget and permission setup, then
 * runStartFlow reaches the view model. When that LiveData emits true, startLaunch asks for a
 * widget or goes straight to the startup view's ad. The StartupView.FinishCallback methods then
 * drive the exit through proceedWhenResumed and jumpToMain. Two flags, timerFinished and
 * pendingFinish, defer steps that reach a paused activity until onResume.
 */
package com.quavafen.callshow.module.launch

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import callshow.common.function.ab.CommonABTestManager
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.function.shortcut.ShortcutManagerHelper
import callshow.common.function.shortcut.ShortcutParcel
import callshow.common.function.shortcut.ShortcutType
import callshow.common.function.wallpaper.WallpaperUtil
import callshow.common.util.AppSwitches
import callshow.common.util.MessageUtil
import callshow.common.util.ext.toDateString
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.appare.or.R
import com.blankj.utilcode.util.RomUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.base.ext.hide
import com.quavafen.callmodule.call.CallReceiver
import com.quavafen.callmodule.guide.GuideManager
import com.quavafen.callmodule.util.VideoCacheUtil
import com.quavafen.callshow.StringDecoder
import com.quavafen.callshow.application.part.ActivityLifecycle
import com.quavafen.callshow.application.part.SdkInitializer
import com.quavafen.callshow.main.MainActivity
import com.quavafen.callshow.view.StartupView
import com.test.rommatch.entity.AutoPermission
import com.test.rommatch.entity.PermissionConfig
import com.test.rommatch.util.PermissionHelper
import com.test.rommatch.util.PermissionManager
import com.xm.ark.adcore.core.AdSdk
import com.xm.push.LocalPushManager
import com.xm.widget.ReHiUtils
import com.xm.widget.Widget1x1
import com.xm.widget.WidgetCall
import com.xm.widget.WidgetFunction
import com.xm.widget.WidgetManager
import com.obraren.tool.bucket.AppContextHolder
import com.obraren.tool.utils.FeatureFlags
import com.obraren.tool.utils.ThreadHelper
import java.util.Calendar
import java.util.HashMap
import org.json.JSONObject
import unnamed.AdPolicy
import unnamed.AdUtils
import unnamed.DebugLog
import unnamed.EventTracker
import unnamed.LoadingCallback

/**
 * @desc 开屏页
 */
@Route(path = "/launch/LaunchActivity")
class LaunchActivity : AppCompatActivity(), StartupView.FinishCallback {

    private val logTag = StringDecoder.decode("")
    private val viewModel by viewModels<LaunchViewModel>()
    private var startupView: StartupView? = null
    private var loadingText: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Starts at 10. The countdown timer lowers it by one every incrementRatio ticks, and nothing
     * else shown reads or writes it.
     */
    private var remainingSeconds = 10
    /**
     * Set once at the end of onCreate. When it is non-null, startLaunch skips the widget request
     * and jumpToMain routes to the shortcut's page instead of MainActivity.
     */
    private var shortcutParcel: ShortcutParcel? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set when the widget request fails while the activity is not resumed. finishStartupView will
     * not show the ad and onFinish does nothing while it is true, so onResume must clear it before
     * calling finishStartupView.
     */
    private var timerFinished = false
    /**
     * Set by proceedWhenResumed, which runs through ThreadHelper.runOnUi. onResume consumes it
     * only when AdPolicy.isHot() is false.
     */
    @Volatile
    private var pendingFinish = false
    /**
     * Registered as a lifecycle observer in onCreate before startLaunch can call addWidget on it.
     */
    private val widgetManager = WidgetManager()

    /**
     * Nulled in onDestroy. onResult runs the startup setup and then hands off to runStartFlow, so
     * the later steps depend on this callback being delivered.
     */
    private var loadingCallback: LoadingCallback? = object : LoadingCallback {

        override fun onResult(result: Boolean) {
            logTag
            StringDecoder.decode("") + result
            GuideManager.showGuidePermission()
            // 激活A/B实验
            CommonABTestManager.activities()
            // 更新小组件
            val hot = AdPolicy.isHot()
            // Refreshes each of the three widget providers with the same hot flag read once above.
            ReHiUtils.reflectHi(
                viewModel.getApplication<Application>(),
                ComponentName(viewModel.getApplication<Application>(), WidgetCall::class.java),
                hot
            )
            ReHiUtils.reflectHi(
                viewModel.getApplication<Application>(),
                ComponentName(viewModel.getApplication<Application>(), Widget1x1::class.java),
                hot
            )
            ReHiUtils.reflectHi(
                viewModel.getApplication<Application>(),
                ComponentName(viewModel.getApplication<Application>(), WidgetFunction::class.java),
                hot
            )
            // 激活sdk
            SdkInitializer.init(this@LaunchActivity)
            // A false result starts the ad right away. onTimeout loads the ad and starts the
            // 40-second progress countdown, and the push service is started only while its
            // FeatureFlags boolean is still true (default true), after which the boolean is
            // written false.
            if (!result) {
                ShortcutManagerHelper.refreshShortcuts(this@LaunchActivity)
                onTimeout()
                if (FeatureFlags.getBoolean(StringDecoder.decode(""), true)) {
                    LocalPushManager.start(application, false)
                    FeatureFlags.putBoolean(StringDecoder.decode(""), false)
                }
            }
            VideoCacheUtil.init(applicationContext)
            // 初始化权限
            val context = applicationContext
            PermissionManager.getInstance()
            // Builds the permission config only once per process. If PermissionHelper already
            // reports initialization, the whole block, including VideoRingtoneHelper.init, is
            // skipped.
            if (!PermissionHelper.isInitialized()) {
                val builder = PermissionConfig.Builder()
                builder.setDebug(false)
                builder.setEnabled(true)
                builder.setProductId(AppContextHolder.getInstance().getProductId())
                builder.setChannel(AdUtils.getChannel())
                val oaid = AdSdk.getInstance().oaid
                // A null oaid from the ad SDK becomes an empty string so the builder always gets a
                // value.
                builder.setOaid(oaid ?: "")
                builder.setType(9)
                val permissionMap = HashMap<Int, AutoPermission>()
                // The map is keyed by permission id, so a device matching both branches would keep
                // only the later id-31 entry. Huawei or Honor devices get a ringtone entry under
                // id 31 and also initialize VideoRingtoneHelper.
                if (RomUtils.isHuawei() || "HONOR".equals(Build.BRAND, ignoreCase = true)) {
                    val permission = AutoPermission()
                    permission.setId(31)
                    permission.setIconRes(com.quavafen.callmodule.R.mipmap.ic_permission_set_ring)
                    permission.setTitle(StringDecoder.decode(""))
                    permissionMap[31] = permission
                    VideoRingtoneHelper.init(context)
                }
                // Vivo and Oppo get two entries: id 1 with the float-window icon and id 31 with
                // the ringtone icon.
                if (RomUtils.isVivo() || RomUtils.isOppo()) {
                    val floatPermission = AutoPermission()
                    floatPermission.setId(1)
                    floatPermission.setIconRes(com.quavafen.callmodule.R.mipmap.ic_permission_floatwindow)
                    floatPermission.setTitle(StringDecoder.decode(""))
                    permissionMap[1] = floatPermission
                    val ringPermission = AutoPermission()
                    ringPermission.setId(31)
                    ringPermission.setIconRes(com.quavafen.callmodule.R.mipmap.ic_permission_set_ring)
                    ringPermission.setTitle(StringDecoder.decode(""))
                    permissionMap[31] = ringPermission
                }
                builder.setPermissionMap(permissionMap)
                val config = builder.build()
                PermissionManager.getInstance().init(context, config)
            }
            // Sends an explicit broadcast to CallReceiver. Because the intent names the class,
            // only that receiver is targeted.
            val intent = Intent(this@LaunchActivity, CallReceiver::class.java).apply {
                action = StringDecoder.decode("")
            }
            sendBroadcast(intent)
            // Must come last, since it leads to the permission LiveData that starts the launch
            // flow.
            runStartFlow()
        }

        override fun onTimeout() {
            StringDecoder.decode("")
            startupView?.loadAd()
            // Example: 40000 ms with ratio 100 gives a tick every 40000 / 100 = 400 ms. The
            // progress bar then climbs about 1 per tick toward 100.
            startCountDown(40000, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        // 解析快捷入口参数
        val intent = intent
        // A Parcelable extra takes priority. Without it, the parcel is rebuilt from string extras,
        // but only when shortcut_type exactly matches a ShortcutType name and shortcut_name is
        // present. A missing jump path or tab becomes an empty string.
        var shortcutParcel = intent?.getParcelableExtra<ShortcutParcel>("shortcut_parcel")
        if (shortcutParcel == null && intent != null) {
            val type = intent.getStringExtra("shortcut_type")
            val name = intent.getStringExtra("shortcut_name")
            val jumpPath = intent.getStringExtra("shortcut_jump_path") ?: ""
            val jumpTab = intent.getStringExtra("shortcut_jump_tab") ?: ""
            val shortcutType = ShortcutType.values().firstOrNull { it.name == type }
            if (shortcutType != null && name != null) {
                shortcutParcel = ShortcutParcel(
                    shortcutType = shortcutType,
                    rawIntentString = name,
                    jumpPath = jumpPath,
                    jumpTab = jumpTab
                )
            }
        }

        // Reporting depends on the enum ordinal, so reordering ShortcutType changes which branch
        // logs a click. For example, ordinal 7 tracks event 10740 and records a notification-bar
        // click. Ordinals 11, 12 and any above 13 log nothing.
        if (shortcutParcel != null) {
            // 按快捷入口类型的序号上报点击
            when (shortcutParcel.shortcutType.ordinal) {
                0, 1 -> {
                    DebugLog.record("桌面快捷入口点击", shortcutParcel.rawIntentString)
                }
                2 -> {
                    val instance = Calendar.getInstance()
                    ViewVisibilityHelper.trackEnter(
                        "桌面点击进入",
                        instance.toDateString(),
                        shortcutParcel.sourceId.toString()
                    )
                }
                3, 4, 5, 6 -> {
                    DebugLog.record("widget小组件", shortcutParcel.rawIntentString, "")
                }
                7 -> {
                    EventTracker.track(10740, "1")
                    DebugLog.record("常驻通知栏", shortcutParcel.sourceId.toString(), "点击")
                }
                8, 9 -> {
                    val instance = Calendar.getInstance()
                    ViewVisibilityHelper.trackEnter(
                        "通知栏点击进入",
                        instance.toDateString(),
                        shortcutParcel.sourceId.toString()
                    )
                }
                10 -> {
                    DebugLog.record("来电推送", shortcutParcel.rawIntentString, "点击")
                }
                13 -> {
                    DebugLog.record("桌面快捷入口", null, "点击")
                    ShortcutManagerHelper.markDesktopShortcutClick(this, true)
                }
                else -> {

                }
            }
        }
        // Saved to the field only after logging, so a null parcel here leaves the normal
        // widget-and-ad path in startLaunch.
        this.shortcutParcel = shortcutParcel

        // widget
        lifecycle.addObserver(widgetManager)
        MessageUtil.init()

        MessageUtil.post(StringDecoder.decode(""))

        // A failure in the analytics call is caught so onCreate still reaches the view setup.
        try {
            SensorsDataAPI.sharedInstance().track("AppStart", JSONObject());
        } catch (e: Exception) {
            "异常${e.message}"
        }

        startupView = findViewById(R.id.launch_layout_star)
        loadingText = findViewById(R.id.tv_start_loading)
        progressBar = findViewById(R.id.launch_process)

        // This activity receives the startup view's onFinish and show callbacks.
        startupView?.setFinishCallback(this)
        loadingCallback?.bind(this)

        // Only a true value starts the launch flow. A false emission is ignored.
        viewModel.getPermissionLiveData().observe(this) {
            if (it) {
                startLaunch()
            }
        }
    }

    /**
     * 开屏流程入口
     */
    private fun startLaunch() {
        // Shortcut launches go straight to the ad and never request push permission or a widget.
        if (shortcutParcel != null) {
            finishStartupView()
            return
        }
        viewModel.requestPushPermission()
        StringDecoder.decode("")
        // On success the ad is shown. On failure, a resumed activity shows the ad at once.
        // Otherwise timerFinished is set, so the ad waits for onResume and onFinish cannot jump
        // ahead in the meantime.
        widgetManager.addWidget(
            context = this@LaunchActivity,
            onSuccess = {
                logTag
                StringDecoder.decode("")
                finishStartupView()
            },
            onFailed = {
                logTag
                StringDecoder.decode("")
                // already resumed: no later onResume would pick the flag up
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) finishStartupView() else timerFinished = true
            }
        )
    }

    override fun onDestroy() {
        // Dropping the callback lets late deliveries find nothing to call once the activity is
        // gone.
        loadingCallback = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        StringDecoder.decode("")
    }

    override fun onResume() {
        super.onResume()
        StringDecoder.decode("") + timerFinished
        // Handles two deferred cases. A deferred widget failure is cleared and then shown, because
        // finishStartupView skips the ad while the flag is set. A pending jump is run only when
        // AdPolicy.isHot() is false.
        if (timerFinished) {
            timerFinished = false
            finishStartupView()
        } else if (!AdPolicy.isHot() && pendingFinish) {
            pendingFinish = false
            jumpToMain()
        }
    }

    /**
     * 跳转到主页，优先跳转到快捷入口指定页面
     */
    private fun jumpToMain() {
        StringDecoder.decode("")
        // Writes a FeatureFlags boolean false on every exit to the main screen.
        FeatureFlags.putBoolean(StringDecoder.decode(""), false)
        val shortcutParcel = this.shortcutParcel
        // Uses the shortcut's path only when it is non-empty and ShortcutManagerHelper accepts it,
        // otherwise "/app/MainActivity". The parcel is passed along either way.
        if (shortcutParcel != null) {
            // 有快捷入口参数，路由到指定页面
            val jumpPath = if (!TextUtils.isEmpty(shortcutParcel.jumpPath) && ShortcutManagerHelper.isShortcutPath(shortcutParcel.jumpPath)) {
                shortcutParcel.jumpPath
            } else {
                "/app/MainActivity"
            }
            ViewVisibilityHelper.navigate(jumpPath,
                "shortcut_parcel" to shortcutParcel
            )
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        // Records the notification state only when AppSwitches is enabled or, failing that, on
        // Vivo. Other devices record nothing.
        if (AppSwitches.isEnabled()) {
            if (ViewVisibilityHelper.isNotificationEnabled(viewModel.getApplication<Application>())) {
                DebugLog.record(StringDecoder.decode(""), null, StringDecoder.decode(""))
            } else {
                DebugLog.record(StringDecoder.decode(""), null, StringDecoder.decode(""))
            }
        } else if (RomUtils.isVivo()) {
            if (ViewVisibilityHelper.isNotificationEnabled(viewModel.getApplication<Application>())) {
                DebugLog.record(StringDecoder.decode(""), null, StringDecoder.decode(""))
            } else {
                DebugLog.record(StringDecoder.decode(""), null, StringDecoder.decode(""))
            }
        }
        // Always closes the launch screen after routing, so back navigation does not return here.
        finish()
    }

    private fun runStartFlow() {
        // Only a started activity with a hot, unlimited ad policy waits for A/B config 385 before
        // the permission callback. Every other case marks permission granted at once.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            if (AdPolicy.isHot() && !AdPolicy.isLimited()) {
                CommonABTestManager.requestConfig(385) { first, second ->
                    LaunchViewModel.onPermissionCallback(viewModel, this, first, second)
                }
            } else {
                viewModel.markPermissionGranted()
            }
        } else {
            viewModel.markPermissionGranted()
        }
    }

    private fun finishStartupView() {
        StringDecoder.decode("") + timerFinished
        // Does nothing while timerFinished is set.
        if (!timerFinished) {
            startupView?.showAd()
        }
    }

    /**
     * Hot launches jump at once, even when not resumed. Otherwise a background call only sets
     * pendingFinish, for onResume to act on.
     */
    private fun proceedWhenResumed() {
        if (AdPolicy.isHot()) {
            jumpToMain()
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            pendingFinish = true
        } else {
            jumpToMain()
        }
    }

    /**
     * Ignored after destruction so no timer can update a dead activity's views.
     */
    private fun startCountDown(totalMs: Long, intervalMs: Int) {
        if (isDestroyed) {
            return
        }
        StringDecoder.decode("")
        // Cancels any running timer so only one timer ever drives the progress bar.
        cancelCountDown()
        countDownTimer = LaunchCountDownTimer(
            millisInFuture = totalMs,
            countDownInterval = totalMs / intervalMs,
            context = this,
            incrementRatio = intervalMs
        ).also {
            it.start()
        }
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Called by StartupView when it finishes. If trySetWallpaper returns true, only the ad check
     * is turned off and the jump is left to onActivityResult. Otherwise the timer is stopped and
     * the exit is posted to the UI thread.
     */
    override fun onFinish() {
        StringDecoder.decode("") + timerFinished
        if (!timerFinished) {
            if (WallpaperUtil.trySetWallpaper(this)) {
                ActivityLifecycle.setEnableAdCheck(false)
            } else {
                cancelCountDown()
                ThreadHelper.runOnUi {
                    proceedWhenResumed()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var needJump = false
        // Only request code 10011 leads to a jump. It records whether the wallpaper was set and
        // resets the stored wallpaper-setting count to 0 on success. The jump happens in both
        // outcomes.
        if (requestCode == 10011) {
            val result = WallpaperUtil.isWallpaperSet(this)
            if (result) {
                FeatureFlags.putInt("KEY_WALLPAPER_SETTING_COUNT", 0)
                DebugLog.record("动态壁纸", "设置成功")
            } else {
                DebugLog.record("动态壁纸", "设置失败")
            }
            needJump = true
        }
        if (needJump) {
            jumpToMain()
        }
    }

    /**
     * After the default back handling, records a label chosen by a FeatureFlags boolean (default
     * true) and then writes that boolean false if it was still true.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        DebugLog.record(
            StringDecoder.decode(""),
            if (FeatureFlags.getBoolean(StringDecoder.decode(""), true)) StringDecoder.decode("") else StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        if (FeatureFlags.getBoolean(StringDecoder.decode(""), true)) {
            FeatureFlags.putBoolean(StringDecoder.decode(""), false)
        }
    }

    /**
     * Ticks every countDownInterval ms. It keeps a tick count and writes progress directly into
     * the activity's fields.
     */
    private class LaunchCountDownTimer(
        millisInFuture: Long,
        countDownInterval: Long,
        private val context: LaunchActivity,
        private val incrementRatio: Int
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        private var tickCount = 0

        /**
         * With ratio 100, tick 50 sets progress to 100 * 50 / 100 = 50, and tick 100 also lowers
         * remainingSeconds by one. Integer division means smaller ratios move progress in larger
         * steps.
         */
        override fun onTick(millisUntilFinished: Long) {
            tickCount++
            if (tickCount % incrementRatio == 0) {
                context.remainingSeconds = context.remainingSeconds - 1
            }
            context.progressBar?.progress = 100 * tickCount / incrementRatio
        }

        /**
         * The timer's own end changes nothing. Leaving the screen is driven by the startup view's
         * callbacks.
         */
        override fun onFinish() {
        }
    }

    /**
     * Called by StartupView through FinishCallback. It hides the loading text and progress bar and
     * stops the countdown so ticks no longer update the hidden bar.
     */
    override fun show() {
        StringDecoder.decode("")
        loadingText.hide()
        progressBar.hide()
        cancelCountDown()
    }
}
