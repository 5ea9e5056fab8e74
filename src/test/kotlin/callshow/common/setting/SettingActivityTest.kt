/*
 * Drives two settings screens through their RecyclerView rows under Robolectric. One test reads
 * SettingActivity's row titles, then checks that the second row's switch is still checked in a
 * freshly built activity, so its state must be stored outside the view. The other writes a file
 * into CommonSettingActivity's cache directory, confirms the clear-cache dialog and expects the
 * directory empty. Both go through rows(), and both rely on AppTestRule running first.
 */
package callshow.common.setting

import android.app.AlertDialog
import android.os.Looper
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callshow.common.R
import callshow.common.databinding.ActivityCommonSettingVideoBinding
import callshow.common.databinding.ActivitySettingVideoBinding
import com.appare.or.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @get:Rule
    val host = AppTestRule()

    /**
     * Idling first applies adapter updates posted to the main looper. measure(0, 0) passes
     * unspecified specs, and the fixed 1000 by 2000 layout then makes RecyclerView attach
     * children, so only rows that fit that height are returned.
     */
    private fun rows(list: RecyclerView): List<android.view.View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Each call builds and resumes a new SettingActivity, which is what lets the switch check
     * below see stored state.
     */
    private fun openSettings() =
        (Robolectric.buildActivity(SettingActivity::class.java).setup().get().binding as ActivityCommonSettingVideoBinding).recyclerView

    @Test
    fun listsItsItemsAndTheResidentNotificationSwitchPersists() {
        val titles = rows(openSettings()).map { it.findViewById<TextView>(R.id.item_title).text.toString() }
        assertEquals(listOf("消息通知", "常驻通知栏", "权限修复"), titles)

        val switch = rows(openSettings())[1].findViewById<CompoundButton>(R.id.item_switch)
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(rows(openSettings())[1].findViewById<CompoundButton>(R.id.item_switch).isChecked)
    }

    @Test
    fun clearCacheEmptiesTheCacheDirAfterConfirming() {
        val activity = Robolectric.buildActivity(CommonSettingActivity::class.java).setup().get()
        // Without a file here, the emptiness check at the end would pass even if clearing did
        // nothing.
        File(activity.cacheDir, "cover.png").writeText("x")
        val list = (activity.binding as ActivitySettingVideoBinding).recyclerView
        val clearRow = rows(list)[1]
        assertEquals("清除缓存", clearRow.findViewById<TextView>(R.id.item_title).text.toString())

        clearRow.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The directory itself must remain: list() returns null for a missing directory, and the
        // !! would throw.
        assertEquals(emptyList<String>(), activity.cacheDir.list()!!.toList())
    }
}
