/*
 * Feeds ThemeData lists through ListAdapter, which diffs each new list in the background before
 * updating the pages.
 */
package com.quavafen.callmodule.fakepage.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quavafen.callmodule.data.model.ThemeData

/**
 * Pages of the fake full-screen video list; subclasses create and bind the pages ([getItem] gives the theme).
 */
abstract class BaseFakeVideoListAdapter :
    ListAdapter<ThemeData, RecyclerView.ViewHolder>(ThemeDiffCallback()) {

    /**
     * Two themes are the same item when their ids match; a page is rebound only when the video URL
     * or title differs, so changes to other fields don't redraw it.
     */
    private class ThemeDiffCallback : DiffUtil.ItemCallback<ThemeData>() {
        override fun areItemsTheSame(oldItem: ThemeData, newItem: ThemeData): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ThemeData, newItem: ThemeData): Boolean =
            oldItem.videoUrl == newItem.videoUrl && oldItem.title == newItem.title
    }
}
