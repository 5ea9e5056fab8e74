/*
 * Pages theme videos in a RecyclerView, one full-screen VideoItemView per ThemeData, over a list
 * that the caller owns and changes. Each bind passes the adapter, the recommend style, the tab
 * flag and the item to the page view. Child buttons are wired once per holder and report the
 * holder's current adapter position to the child click listener. The first time the startPosition
 * page attaches to the window, the cover listener receives its view. refreshData needs setManager
 * first to spare the visible page; without a manager it rebinds every page.
 */
package com.quavafen.callmodule.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ui.view.VideoItemView

/**
 * Full-screen theme pages, one [VideoItemView] each. The list is shared with the caller, which inserts and notifies.
 * [startPosition] is the page shown first: its view is handed to the cover listener once it is on screen.
 */
class ThemeDetailsAdapter(
    private val data: MutableList<ThemeData>,
    private val activity: FragmentActivity,
    private val startPosition: Int,
    private val isFromTab: Boolean,
    // the fragment itself hides the back button for WeChat and tracks the entry source
    isWechatSet: Boolean,
    entrySource: String
) : RecyclerView.Adapter<ThemeDetailsAdapter.VideoViewHolder>() {

    interface OnPositionCoverListener {
        fun onCover(videoItemView: VideoItemView, position: Int)
    }

    /**
     * Read at bind time, so a change reaches a page only when that page is rebound, for example
     * through refreshData.
     */
    private var isRecommendStyle = false
    private var onPositionCoverListener: OnPositionCoverListener? = null
    private var onItemChildClickListener: ((ThemeDetailsAdapter, View, Int) -> Unit)? = null
    private var manager: LinearLayoutManager? = null
    /**
     * Latches after the first cover callback, so scrolling back to startPosition does not report
     * the page again.
     */
    private var startPageCovered = false

    fun setRecommendStyle(isRecommend: Boolean) {
        isRecommendStyle = isRecommend
    }

    fun setOnPositionCoverListener(listener: OnPositionCoverListener) {
        onPositionCoverListener = listener
    }

    fun setOnItemChildClickListener(listener: (adapter: ThemeDetailsAdapter, view: View, position: Int) -> Unit) {
        onItemChildClickListener = listener
    }

    fun setManager(manager: LinearLayoutManager) {
        this.manager = manager
    }

    /**
     * Rebinds every page but the one on screen, which keeps its player (preview mode switched).
     */
    fun refreshData() {
        val visible = manager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (visible == RecyclerView.NO_POSITION) {
            notifyItemRangeChanged(0, itemCount)
            return
        }
        // Example: with 5 pages and page 2 visible, this notifies start 0 with count 2, and the
        // next branch notifies start 3 with count 2, leaving page 2 bound as it is.
        if (visible > 0) {
            notifyItemRangeChanged(0, visible)
        }
        // Guards the last page: with 5 pages and page 4 visible, no pages follow it and no range
        // is notified.
        if (visible + 1 < itemCount) {
            notifyItemRangeChanged(visible + 1, itemCount - visible - 1)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = VideoItemView(activity)
        itemView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val holder = VideoViewHolder(itemView)
        // Listeners are set once per holder; ids that a page layout lacks make findViewById return
        // null and are skipped.
        for (id in CHILD_CLICK_IDS) {
            itemView.findViewById<View>(id)?.setOnClickListener { view ->
                val position = holder.bindingAdapterPosition
                // The position is read at click time because the holder may since have been
                // rebound to another page; NO_POSITION means the holder has no current adapter
                // position, so the click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemChildClickListener?.invoke(this, view, position)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val itemView = holder.videoItemView
        itemView.setVideoAdapter(this)
        itemView.setRecommendStyle(isRecommendStyle)
        itemView.setFromTabPage(isFromTab)
        itemView.setData(data[position], position)
    }

    override fun onViewAttachedToWindow(holder: VideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The latch closes even when no listener is set, so the cover listener must be set before
        // the start page attaches or the callback is lost.
        if (!startPageCovered && holder.bindingAdapterPosition == startPosition) {
            startPageCovered = true
            onPositionCoverListener?.onCover(holder.videoItemView, startPosition)
        }
    }

    class VideoViewHolder(val videoItemView: VideoItemView) : RecyclerView.ViewHolder(videoItemView)

    companion object {
        private val CHILD_CLICK_IDS = intArrayOf(
            R.id.view_video_item_answer,
            R.id.view_video_item_hangup,
            R.id.view_video_item_wallpaper,
            R.id.view_video_item_back,
            R.id.item_advertisement_back,
            R.id.view_video_item_download
        )
    }
}
