/*
 * Drives CallshowPermissionManager.checkAndRequestPermission for each device brand and checks the
 * single result it reports. phone sets brand and manufacturer and clears RomUtils' cache, so the
 * next check reads the new values. grant, writeSettings and ShadowSettings set the runtime,
 * write-settings and overlay states first. ask then runs the check on a fresh host activity and
 * idles the main looper. Where the flow opens a page or dialog, the test builds or finds it, acts
 * on it, and passes any result back to the host before reading what the callback received.
 */
package com.quavafen.callmodule.ui.permission

import android.app.Activity
import android.app.AppOpsManager
import android.app.role.RoleManager
import android.os.Build
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.RomUtils
import com.obraren.tool.utils.FeatureFlags
import com.quavafen.callmodule.ui.permission.fake.activity.XingGuangPermissionListActivity
import com.quavafen.callmodule.ui.permission.fake.fragment.AiXuanSpecialPermissionDialog
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.activity.PermissionListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers

/**
 * The permission flows of setting a call show, per phone maker, as CallshowPermissionManager picks them.
 * The runtime permission names of the flows are hidden strings ("" here); granting that name grants them.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionFlowTest {

    @get:Rule
    val host = com.appare.or.AppTestRule()

    /**
     * Used both to grant and to build the refusal key, so the tests work with whatever name the
     * decoder returns.
     */
    private val runtimePermission = StringDecoder.decode("")

    /**
     * manufacturer defaults to brand, so one argument sets both.
     */
    private fun phone(brand: String, manufacturer: String = brand) {
        ShadowBuild.setBrand(brand)
        ShadowBuild.setManufacturer(manufacturer)
        // Null makes the next RomUtils lookup rebuild its result from the brand and manufacturer
        // just set.
        ReflectionHelpers.setStaticField(RomUtils::class.java, "bean", null) // RomUtils caches the ROM it found
    }

    private fun grant(vararg permissions: String) =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    // "Modify system settings" (page 31) is an app-op, as on a device
    private fun writeSettings(allowed: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        // MODE_ERRORED is used rather than MODE_DEFAULT because under the default mode the check
        // falls back to whether the permission was granted.
        app.getSystemService(AppOpsManager::class.java).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * The live list is returned, so answers that arrive after the idle, such as from a later
     * receiveResult, still land in it; the tests rely on this.
     */
    private fun ask(activity: AppCompatActivity): List<Boolean> {
        val results = mutableListOf<Boolean>()
        CallshowPermissionManager.checkAndRequestPermission(activity, "test") { results += it }
        shadowOf(Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun huaweiReportsTrueWhenAllIsGrantedAndFalseWhenThePermissionListIsLeftUngranted() {
        phone("HUAWEI")
        grant(runtimePermission)
        writeSettings(false)
        val activity = host()
        val results = ask(activity)
        // The flow opened the permission list page for a result, and its intent is used to build
        // that page.
        val list = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(PermissionListActivity::class.java, list.intent).setup().get()
        // Backing out leaves the page's result code and intent, which are then handed to the host
        // as if the page had returned.
        page.onBackPressed()
        shadowOf(activity).receiveResult(list.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // Leaving the list while write settings is still refused reports false, once.
        assertEquals(listOf(false), results)

        writeSettings(true)
        // A new ask gets a new result list, so this one holds only the answer given once
        // everything is granted.
        assertEquals(listOf(true), ask(activity))
    }

    @Test
    fun makerPermissionListPageOffersTheMissingPermissionAndTheFlowReportsTrueAfterTheGrant() {
        phone("HONOR", "XingGuang")
        grant(runtimePermission)
        writeSettings(false)
        ShadowSettings.setCanDrawOverlays(true)
        val activity = host()
        val results = ask(activity)
        val started = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(XingGuangPermissionListActivity::class.java, started.intent).setup().get()
        // The write-settings entry shows as still to grant, while the floating-window entry stays
        // hidden because overlays are already allowed.
        assertEquals(View.VISIBLE, page.binding.tvSystemSetting.visibility)
        assertEquals(View.GONE, page.binding.ivSystemSettingGranted.visibility)
        assertEquals(View.GONE, page.binding.tvFlowWindow.visibility)

        page.binding.tvSystemSetting.performClick()
        val settings = shadowOf(page).nextStartedActivityForResult
        // Tapping the entry opens the system write-settings screen for a result.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        writeSettings(true)
        // The result is sent as canceled, so the page has to find the grant just made by checking
        // the real state.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        page.binding.btnClose.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // Closing the page alone reports nothing; the flow answers only when the host receives the
        // page's result.
        assertTrue(results.isEmpty())

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(true), results)
    }

    @Test
    fun xiaomiReportsTrueWhenAllIsGrantedAndFalseWithoutAPromptAfterARefusal() {
        phone("Xiaomi")
        val activity = host()
        // the mark a refusal leaves (SimplePermissionManager.PermissionListenerProxy.denied)
        FeatureFlags.putBoolean(SimplePermissionManager.getStorageKey(runtimePermission), true)
        // With the refusal mark stored, the flow answers false without asking the system or
        // showing PermissionTipsDialog.
        assertEquals(listOf(false), ask(activity))
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertTrue(activity.supportFragmentManager.fragments.none { it is PermissionTipsDialog })

        // Once the permission is granted, the mark no longer stops the flow.
        grant(runtimePermission)
        assertEquals(listOf(true), ask(activity))
    }

    @Test
    fun otherMakersReportFalseWhenTheSpecialPermissionsAreSkipped() {
        phone("OPPO")
        grant(runtimePermission)
        writeSettings(true)
        val activity = host()
        val results = ask(activity)
        // single() fails if the dialog is missing or shown more than once.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<OVSpecialPermissionDialog>().single()
        // tvFast skips the special permissions, and the flow reports false.
        dialog.binding.tvFast.performClick()
        assertEquals(listOf(false), results)
    }

    @Test
    fun aiXuanPhonesReportFalseWhenTheirSpecialPermissionDialogIsClosed() {
        phone("AiXuan")
        grant(runtimePermission)
        writeSettings(false)
        val activity = host()
        val results = ask(activity)
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<AiXuanSpecialPermissionDialog>().single()
        // Closing the dialog ends the flow with false instead of going on to the remaining
        // permissions.
        dialog.binding.btnClose.performClick()
        assertEquals(listOf(false), results)
    }

    @Test
    fun otherMakersReportTrueWhenAllIsGrantedBeforeAndroid12() {
        phone("OPPO")
        grant(runtimePermission)
        writeSettings(true)
        // Runtime, write-settings and overlay permissions are all granted, so nothing is left to
        // ask for.
        ShadowSettings.setCanDrawOverlays(true)
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is set to R for this ask only; the finally block restores it so later tests see
        // the real level.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
        try {
            assertEquals(listOf(true), ask(host()))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun dialerRequestAsksForTheRoleAndHandsBackItsResult() {
        val activity = host()
        val codes = mutableListOf<Int>()
        // The true argument asks for the dialer request, and the callback collects the request
        // code it is given back.
        SpecialPermissionFragment.showInstance(activity.supportFragmentManager, true) { requestCode, _, _ ->
            codes += requestCode
        }
        // Idling lets the fragment transaction commit and the role request start.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The result reaches the callback once, tagged with REQUEST_CHANGE_DIALER.
        assertEquals(listOf(SpecialPermissionFragment.REQUEST_CHANGE_DIALER), codes)
    }
}
