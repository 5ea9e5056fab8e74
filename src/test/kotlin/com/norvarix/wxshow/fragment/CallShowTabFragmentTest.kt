/*
 * Checks that CallShowTabFragment shows, in order, the category names the stub server serves. The
 * expected names come from the server's data file, and the fragment is attached to a plain
 * FragmentActivity. The test waits until the tab RecyclerView has an adapter before comparing its
 * names.
 */
package com.norvarix.wxshow.fragment

import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.appare.or.AppTestRule
import com.quavafen.callmodule.ui.adapter.TabItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CallShowTabFragmentTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun showsTheServersCategoriesAsTabs() {
        // Captures every name string value in file order at any depth, for example "name": "Hot"
        // yields Hot; the path is relative to the working directory.
        val served = Regex("\"name\"\\s*:\\s*\"([^\"]*)\"")
            .findAll(File("stubs/server/data/categories.json").readText()).map { it.groupValues[1] }.toList()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CallShowTabFragment().apply { arguments = bundleOf("isFromWallpaper" to false) }
        // commitNow runs the transaction at once, so requireView on the next line has a view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val tabs = (fragment.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        // The pages (ThemeListFragment) cannot open here: CallShowRefreshHeader.kt:48 sets a hidden Lottie
        // asset and Lottie throws "Unable to parse composition". Only the tab strip is checked.
        (fragment.requireView() as ViewGroup).getChildAt(1).visibility = android.view.View.GONE

        // The adapter is set only when the categories arrive, so the test polls the looper rather
        // than idling once.
        host.waitUntil { tabs.adapter != null }
        // Guards against two empty lists comparing equal.
        assertTrue(served.isNotEmpty())
        assertEquals(served, (tabs.adapter as TabItemAdapter).data.map { it.name })
    }
}
