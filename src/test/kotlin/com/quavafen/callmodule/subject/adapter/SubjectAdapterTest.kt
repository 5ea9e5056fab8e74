/*
 * Checks that SubjectAdapter shows a category's name in its row and that tapping the row starts
 * SubjectDetailActivity with that category's id, name and description as extras. The adapter is
 * driven by hand: setData, then createViewHolder with a FrameLayout parent built on a real
 * activity, then bindViewHolder, so no RecyclerView is involved.
 */
package com.quavafen.callmodule.subject.adapter

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.appare.or.AppTestRule
import com.quavafen.callmodule.R
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callmodule.subject.activity.SubjectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubjectAdapterTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun tapOpensTheSubjectsDetailWithItsCategory() {
        // The result is not used; the call only touches the test application before the adapter is
        // built.
        RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = SubjectAdapter()
        adapter.setData(listOf(CategoryBean(id = 1, name = "Trending", desc = "Hot"), CategoryBean(id = 3, name = "Soon", desc = "New")))
        val holder = adapter.createViewHolder(FrameLayout(activity), 0)
        // Binding position 1 rather than 0 shows that the row reads the item at its own position:
        // it must show Soon with id 3, not the first item Trending with id 1.
        adapter.bindViewHolder(holder, 1)

        assertEquals("Soon", holder.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        holder.itemView.performClick()
        // The row's context is the host activity the FrameLayout was built with, so that
        // activity's shadow records the started intent.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SubjectDetailActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("category_id", -1))
        assertEquals("Soon", started.getStringExtra("category_name"))
        assertEquals("New", started.getStringExtra("category_desc"))
    }
}
