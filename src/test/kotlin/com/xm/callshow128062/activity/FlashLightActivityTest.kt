/*
 * Checks that tapping FlashLightActivity's button turns the torch of a shadow camera on and off
 * and swaps the button's background image to match.
 */
package com.xm.callshow128062.activity

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.widget.ImageView
import com.appare.or.AppTestRule
import com.xm.callshow128062.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class FlashLightActivityTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun tapTogglesTheTorchAndItsImages() {
        val cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // Camera 0 is registered with a flash before the activity starts; its torch mode is what
        // the asserts read.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameraManager).addCamera("0", characteristics)
        val activity = Robolectric.buildActivity(FlashLightActivity::class.java).setup().get()
        val button = activity.findViewById<ImageView>(R.id.flash_iv_open)

        button.performClick()
        assertEquals(true, shadowOf(cameraManager).getTorchMode("0"))
        // Backgrounds are compared by constant state because each getDrawable call gives a new
        // Drawable object, while drawables from one resource share that state.
        assertEquals(activity.getDrawable(R.drawable.flash_light_open_sos)!!.constantState, button.background.constantState)

        button.performClick()
        assertEquals(false, shadowOf(cameraManager).getTorchMode("0"))
        assertEquals(activity.getDrawable(R.drawable.flash_light_close_sos)!!.constantState, button.background.constantState)
    }
}
