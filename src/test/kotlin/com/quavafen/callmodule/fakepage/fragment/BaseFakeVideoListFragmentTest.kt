package com.quavafen.callmodule.fakepage.fragment

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.appare.or.AppTestRule
import com.quavafen.callmodule.fakepage.adapter.BaseFakeVideoListAdapter
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseFakeVideoListFragmentTest {

    @get:Rule
    val host = AppTestRule()

    /** A page of the look-alike feed (the app itself has none yet): one title per theme. */
    class FeedAdapter : BaseFakeVideoListAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = getItem(position).title
        }
    }

    class FeedFragment : BaseFakeVideoListFragment<FeedAdapter>() {
        override fun getListType() = 1
        override fun createAdapter() = FeedAdapter()
    }

    @Test
    fun feedAsksForTheFirstCategorysThemes() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, FeedFragment()).commitNow()

        val listRequest = Regex("""POST /tool-activity-service/api/lazyWallPaper/new/list .*"categoryDataItemId":1\b.*""")
        host.waitUntil { host.server.received.any { listRequest.matches(it) } }
    }
}
