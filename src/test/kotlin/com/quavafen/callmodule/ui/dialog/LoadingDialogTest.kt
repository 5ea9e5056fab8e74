/*
 * Shows LoadingDialog on a plain activity and checks its title text, that its LoadingView has a
 * background drawable, that its window is sized to its content, and that hideDialog closes it.
 */
package com.quavafen.callmodule.ui.dialog

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import callshow.common.view.LoadingView
import com.quavafen.callmodule.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {

    @get:Rule val host = com.appare.or.AppTestRule()

    @Test
    fun opensWithItsTextAtItsOwnSizeAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = LoadingDialog(activity, "Saving", true)

        // showDialog takes effect synchronously here, so isShowing is checked straight away
        // without idling the looper.
        dialog.showDialog()

        assertTrue(dialog.isShowing)
        assertEquals("Saving", dialog.findViewById<TextView>(R.id.dialog_video_loading_title)!!.text.toString())
        assertNotNull(dialog.findViewById<LoadingView>(R.id.loading_view)!!.background)
        // LoadingDialog's own width/height, not AppCompatDialog's full width
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.window!!.attributes.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.window!!.attributes.height)

        dialog.hideDialog()
        assertFalse(dialog.isShowing)
    }
}
