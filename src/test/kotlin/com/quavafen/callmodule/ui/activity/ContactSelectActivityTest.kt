/*
 * Two checks on contact selection. Pressing the set button on ContactSelectActivity with no
 * contact picked must neither finish the page nor set a result. A ContactAdapter built as MODIFY
 * must still bind its own rows after another adapter of type SELECT has been made through
 * ContactAdapter.newInstance from the same contact.
 */
package com.quavafen.callmodule.ui.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.ui.adapter.ContactAdapter
import org.junit.Assert.assertEquals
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
        // resultIntent stays null because no result was set.
        assertNull(shadowOf(activity).resultIntent)
    }

    @Test
    fun aContactListKeepsItsOwnRowsWhenAnotherKindOfListIsMade() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val contact = ContactInfo("1", "Ann", "13800138000", "Sunset", 1, false, "A", "")
        val modifyList = ContactAdapter.newInstance(listOf(contact), ContactAdapter.Type.MODIFY, activity)
        // This adapter is never used again; it exists so that the MODIFY list is read after a
        // SELECT list has been made.
        ContactAdapter.newInstance(listOf(contact), ContactAdapter.Type.SELECT, activity)

        val row = modifyList.createViewHolder(FrameLayout(activity), 0)
        modifyList.bindViewHolder(row, 0)

        // A MODIFY row shows the fourth ContactInfo value, here Sunset, in tv_state.
        assertEquals("Sunset", row.itemView.findViewById<TextView>(R.id.tv_state).text.toString())
    }
}
