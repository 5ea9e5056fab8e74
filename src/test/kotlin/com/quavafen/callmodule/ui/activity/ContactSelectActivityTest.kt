package com.quavafen.callmodule.ui.activity

import android.view.View
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactSelectActivityTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun pickingNoContactSetsNothing() {
        val activity = Robolectric.buildActivity(ContactSelectActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.contact_set_btn).performClick()

        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).resultIntent)
    }
}
