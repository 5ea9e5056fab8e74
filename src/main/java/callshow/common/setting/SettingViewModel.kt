/*
 * Holds the rows of three settings pages and turns taps into effects. Each load call replaces the
 * whole list in settings; onItemSelected opens routes, emits on clear for a confirm dialog, or
 * passes switch rows to toggleSwitch, which changes the setting and emits on toggle. Switch states
 * and the cache size are read once, when a list is loaded.
 */
package callshow.common.setting

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import callshow.common.bean.SettingBean
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.xm.push.LocalPushManager

/**
 * Rows of the settings, common settings and about-us lists, and what their taps do.
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One list LiveData serves every page; each load replaces it.
     */
    private val settings = MutableLiveData<List<SettingBean>>()
    private val toggle = MutableLiveData<SettingBean>()
    private val clear = MutableLiveData<SettingBean>()

    fun settingsEvent(): LiveData<List<SettingBean>> = settings

    /** A switch row was toggled. */
    fun toggleEvent(): LiveData<SettingBean> = toggle

    /** The user asked to clear the cache; the page confirms first. */
    fun clearEvent(): LiveData<SettingBean> = clear

    /** The settings page: common settings, cache, about us. */
    fun loadSettings() {
        // The cache size is computed here, so it stays the same until the list is loaded again.
        settings.value = listOf(
            SettingBean(SettingBean.TYPE_ARROW, "通用设置", SettingBean.ACTION_ROUTE, route = "/common/SettingActivity"),
            SettingBean(SettingBean.TYPE_ARROW, "清除缓存", SettingBean.ACTION_CLEAR_CACHE, value = cacheSize()),
            SettingBean(SettingBean.TYPE_ARROW, "关于我们", SettingBean.ACTION_ROUTE, route = "/common/AboutUsActivity")
        )
    }

    /** The common settings page: notifications, the resident notification and the permission fix tool. */
    fun loadCommonSettings() {
        val app = getApplication<Application>()
        // Both switch states are read now and not refreshed by toggling.
        settings.value = listOf(
            SettingBean(
                SettingBean.TYPE_SWITCH, "消息通知", SettingBean.ACTION_NOTIFICATION,
                checked = ViewVisibilityHelper.isNotificationEnabled(app)
            ),
            SettingBean(
                SettingBean.TYPE_SWITCH, "常驻通知栏", SettingBean.ACTION_RESIDENT_NOTIFICATION,
                checked = LocalPushManager.isPushEnabled(app)
            ),
            SettingBean(SettingBean.TYPE_ARROW, "权限修复", SettingBean.ACTION_ROUTE, route = "/callshow/FixToolActivity")
        )
    }

    /** The about-us page: app name and version. */
    fun loadAboutUs() {
        settings.value = listOf(
            SettingBean(SettingBean.TYPE_TEXT, "应用名称", value = AppUtils.getAppName()),
            SettingBean(SettingBean.TYPE_TEXT, "当前版本", value = "V" + AppUtils.getAppVersionName())
        )
    }

    /**
     * TYPE_TEXT rows use ACTION_NONE and match no branch.
     */
    fun onItemSelected(bean: SettingBean) {
        when (bean.action) {
            SettingBean.ACTION_ROUTE -> ViewVisibilityHelper.navigate(bean.route)
            // Only asks the page; nothing is deleted here.
            SettingBean.ACTION_CLEAR_CACHE -> clear.value = bean
            SettingBean.ACTION_NOTIFICATION, SettingBean.ACTION_RESIDENT_NOTIFICATION -> toggleSwitch(bean)
        }
    }

    fun toggleSwitch(bean: SettingBean) {
        if (bean.action == SettingBean.ACTION_NOTIFICATION) {
            // Apps cannot switch their notifications themselves: the system page does it.
            openNotificationSettings()
        } else if (bean.action == SettingBean.ACTION_RESIDENT_NOTIFICATION) {
            // The bean is immutable, so its checked value is the state before the tap, and the new
            // state is its opposite.
            LocalPushManager.setPushEnabled(getApplication(), !bean.checked)
        }
        // Emits the unchanged bean; the page has to reload to show new states.
        toggle.value = bean
    }

    private fun openNotificationSettings() {
        val app = getApplication<Application>()
        // From API 26 the app's own notification page opens; older systems get the app details
        // page, found by its package: uri.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName))
        }
        // NEW_TASK is needed because the application context is not an activity.
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun cacheSize(): String {
        val app = getApplication<Application>()
        // Adds the sizes of the internal and external cache folders.
        val bytes = FileUtils.getLength(app.cacheDir) + FileUtils.getLength(app.externalCacheDir)
        // Formats the byte count with one decimal place in a fitting unit.
        return ConvertUtils.byte2FitMemorySize(bytes, 1)
    }
}
