/*
 * Checks ThemeListAdapter after setData followed by addData. The list must hold both batches in
 * order, a tap on the tile at position 3 must hand the listener that tile's theme and position,
 * and the tile must keep the height its layout gives it.
 */
package com.quavafen.callmodule.ui.adapter

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.appare.or.AppTestRule
import com.quavafen.callmodule.data.model.ThemeData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemeListAdapterTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun tileTapHandsOnItsThemeAndPositionAfterLoadMore() {
        RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = ThemeListAdapter(activity)
        var tapped: Pair<String, Int>? = null
        adapter.setOnClickListener { theme, position -> tapped = theme.id to position }
        adapter.setData(listOf(ThemeData(id = "1001"), ThemeData(id = "1002")))
        adapter.addData(listOf(ThemeData(id = "1007"), ThemeData(id = "1008")))

        // The view type is taken from position 3, so the holder matches what a RecyclerView would
        // create for that tile.
        val holder = adapter.createViewHolder(FrameLayout(activity), adapter.getItemViewType(3))
        adapter.bindViewHolder(holder, 3)
        holder.itemView.performClick()

        assertEquals(listOf("1001", "1002", "1007", "1008"), adapter.getDataList().map { it.id })
        // Position 3 is the second item of the added batch, id 1008, which shows that positions
        // continue on from the first batch rather than restarting at 0.
        assertEquals("1008" to 3, tapped)
        // the tile keeps its layout's height
        assertEquals((240 * activity.resources.displayMetrics.density).toInt(), holder.itemView.layoutParams.height)
    }
}
