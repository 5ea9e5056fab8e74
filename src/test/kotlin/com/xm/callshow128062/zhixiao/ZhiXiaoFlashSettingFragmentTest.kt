/*
 * Tests the call-flash settings fragment that the ARouter route returns: its on/off switch, three
 * sliders saved under the "call" key, the preview's torch pattern, and the contact picker's saved
 * choice. setUp grants the camera, phone-state and contacts permissions and adds a camera 0 with a
 * flash. It also records every torch change the camera manager reports, so a preview can be
 * checked as an on/off sequence.
 */
package com.xm.callshow128062.zhixiao

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.appare.or.AppTestRule
import com.xm.callshow128062.R
import com.xm.callshow128062.fakepage.BaseFakeFlashSeekbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import unnamed.FlashSettingStore
import unnamed.FlashSwitchStore
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class ZhiXiaoFlashSettingFragmentTest {

    @get:Rule
    val host = AppTestRule()

    private val torch = Collections.synchronizedList(ArrayList<Boolean>())

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
        val cameraManager = app.getSystemService(CameraManager::class.java)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameraManager).addCamera("0", characteristics)
        cameraManager.registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
                torch.add(enabled)
            }
        }, null)
    }

    private fun openRoute(): Pair<FragmentActivity, ZhiXiaoFlashSettingFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The route's target is cast to ZhiXiaoFlashSettingFragment, so a route leading to any
        // other class fails here.
        val fragment = ARouter.getInstance().build("/zhixiao/ZhiXiaoHomeFragment").navigation() as ZhiXiaoFlashSettingFragment
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs work the fragment posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment
    }

    /** Drags the slider's thumb to [step] of [max]. */
    private fun seek(bar: BaseFakeFlashSeekbar, step: Int, max: Int) {
        val thumb = bar.findViewById<android.view.View>(R.id.thumb).width
        // Gives the thumb's centre at step/max of the bar's free track. For a 1000 px bar, a 40 px
        // thumb and step 3 of 20: x = 20 + 960 × 3/20 = 164.
        val x = thumb / 2f + (bar.width - thumb) * step / max.toFloat()
        // Only a down and an up at the same x, with no move in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
    }

    @Test
    fun savedRhythmIsStoredAndPreviewFlashesItOnlyWhenSwitchedOn() {
        val binding = openRoute().second.binding
        binding.rbOpen.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(FlashSwitchStore.isFlashOpen("call"))

        seek(binding.sbFlashCount, 3, 20)
        seek(binding.sbFlashSpeed, 1, 14)
        seek(binding.sbFlashInterval, 0, 16)
        binding.tvSave.performClick()
        // The stored values equal the slider steps: 3, 1 and 0.
        assertEquals(listOf(3, 1, 0), listOf(FlashSettingStore.getFlashCount("call"),
            FlashSettingStore.getFlashSpeed("call"), FlashSettingStore.getFlashInterval("call")))

        binding.tvPreview.performClick()
        // The label changes while the preview runs, and its first text comes back when the preview
        // ends, which is what the wait below looks for.
        assertEquals("关闭预览", binding.tvPreview.text.toString())
        host.waitUntil { binding.tvPreview.text.toString() == "预览" }
        // A count of 3 gives three on/off pairs.
        assertEquals(listOf(true, false, true, false, true, false), torch.toList())

        // Switched off: the preview ends at once without flashing
        binding.rbClose.performClick()
        assertTrue(!FlashSwitchStore.isFlashOpen("call"))
        torch.clear()
        binding.tvPreview.performClick()
        host.waitUntil { binding.tvPreview.text.toString() == "预览" }
        assertEquals(emptyList<Boolean>(), torch.toList())
    }

    @Test
    fun selectedContactsAreSavedAndShownSelectedWhenThePickerReopens() {
        // Registers the Contacts provider below under the contacts authority, so the picker's
        // query reads its two rows.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val (activity, fragment) = openRoute()
        fragment.binding.tvSelectContact.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap started the picker, and its own intent is reused to build it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ZhiXiaoContractSelectActivity::class.java.name, intent.component!!.className)

        val picker = Robolectric.buildActivity(ZhiXiaoContractSelectActivity::class.java, intent).setup().get()
        val list = picker.binding.recyclerView
        // Four rows: a letter header and a contact for each of the two names.
        host.waitUntil { list.adapter!!.itemCount == 4 }
        list.measure(0, 0)
        // Measured and laid out on a 1000 × 4000 area so all four rows get view holders;
        // findViewHolderForAdapterPosition finds none before layout.
        list.layout(0, 0, 1000, 4000)
        // rows: "A", Alice (3), "B", Bob (7)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        picker.binding.saveButton.performClick()

        // A second picker started without the first one's intent still shows Bob selected, so the
        // choice was saved rather than carried in the intent.
        val again = Robolectric.buildActivity(ZhiXiaoContractSelectActivity::class.java).setup().get()
        val adapter = again.binding.recyclerView.adapter as ZhiXiaoContractListAdapter
        host.waitUntil { adapter.itemCount == 4 }
        assertEquals(listOf(7L), adapter.getItems().filter { it.isSelect }.map { it.id })
    }

    /** The phone's contacts: Alice (id 3) and Bob (id 7). */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers every query with the same two rows, whatever the selection or sort. The
         * projection must name exactly three columns, because MatrixCursor.addRow rejects a row of
         * any other length.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf<Any>(3L, "Alice", "Alice"))
                addRow(arrayOf<Any>(7L, "Bob", "Bob"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
