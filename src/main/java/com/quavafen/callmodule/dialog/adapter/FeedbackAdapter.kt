/*
 * Shows a fixed list of feedback entries in a RecyclerView, where type 1 entries render as section
 * headings and every other type as a toggleable option. getItemViewType returns an entry's type,
 * onCreateViewHolder picks a title or item layout from it, and onBindViewHolder binds the entry at
 * that position. Clicking an option flips the selected flag on the shared FeedbackOption held in
 * the adapter's list and redraws only that row's check icon, without notifying the adapter.
 * selectedItems later reads those flags back.
 */
package com.quavafen.callmodule.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import callshow.common.function.permission.notification.ViewVisibilityHelper

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.databinding.RecycleItemFeedbackDialogItemBinding
import com.quavafen.callmodule.databinding.RecycleItemFeedbackDialogTitleBinding
import com.quavafen.callshow.StringDecoder

/**
 * 反馈弹窗列表适配器
 */
public class FeedbackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * One list entry: type chooses the row layout, title is the displayed text, and selected is
     * the only mutable state, changed by item clicks.
     */
    public class FeedbackOption(type: Int, title: String, selected: Boolean = false) {
      public val type: Int = type
      
      public val title: String = title
      
      public var selected: Boolean = selected
      
      /**
       * Equality includes the mutable selected flag, so toggling an option changes both its
       * equality and its hash.
       */
      public override operator fun equals(other: Any?): Boolean {
        if (this === other) {
          return true
        }
        if (other !is FeedbackOption) {
          return false
        }
        if (type != other.type) {
          return false
        }
        if (title != other.title) {
          return false
        }
        return selected == other.selected
      }
      
      public override fun hashCode(): Int {
        // Example: for type 2, selected true, the hash is (2 * 31 + title.hashCode()) * 31 + 1.
        var result: Int = Integer.hashCode(type)
        result = result * 31 + title.hashCode()
        return result * 31 + if (selected) 1 else 0
      }
      
      public override fun toString(): String {
        val builder: StringBuilder = StringBuilder()
        builder.append(StringDecoder.decode(""))
        builder.append(type).append("")
        builder.append(title).append("")
        return builder.append(selected).append(')').toString()
      }
    }
    
    /**
     * 反馈标题的ViewHolder
     */
    public class FeedbackTitleViewHolder(binding: RecycleItemFeedbackDialogTitleBinding) : RecyclerView.ViewHolder(binding.root) {
      private val binding: RecycleItemFeedbackDialogTitleBinding = binding
      
      public fun bind(option: FeedbackOption) {
        binding.titleText.setText(option.title)
      }
    }
    
    /**
     * 反馈选项的ViewHolder
     */
    public class FeedbackItemViewHolder(binding: RecycleItemFeedbackDialogItemBinding) : RecyclerView.ViewHolder(binding.root) {
      private val binding: RecycleItemFeedbackDialogItemBinding = binding
      
      private fun updateCheckIcon(isSelected: Boolean) {
        if (isSelected) {
          ViewVisibilityHelper.showView(binding.checkIcon)
        } else {
          ViewVisibilityHelper.hideView(binding.checkIcon)
        }
      }
      
      /**
       * The listener captures this exact option, and each rebind replaces it, so a recycled row
       * always toggles the entry it currently shows.
       */
      public fun bind(option: FeedbackOption) {
        binding.root.setOnClickListener { view -> onItemClick(option, this, view) }
        binding.titleText.setText(option.title)
        updateCheckIcon(option.selected)
      }
      
      public companion object {
        // Toggles the option's selection and refreshes the check icon
        private fun onItemClick(option: FeedbackOption, viewHolder: FeedbackItemViewHolder, view: View) {
          // This mutates the object stored in the adapter's list, so selectedItems sees the change
          // without any notifyItemChanged call.
          option.selected = !option.selected
          viewHolder.updateCheckIcon(option.selected)
          SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
      }
    }
    
    /**
     * Positions 0 and 6 are type 1 headings; the rest use the option layout, including the single
     * type 3 entry.
     */
    private val items: ArrayList<FeedbackOption> = arrayListOf<FeedbackOption>(FeedbackOption(1, StringDecoder.decode(""), false),
          FeedbackOption(2, StringDecoder.decode(""), false), FeedbackOption(2,
          StringDecoder.decode(""), false), FeedbackOption(2, StringDecoder.decode(""), false),
          FeedbackOption(2, StringDecoder.decode(""), false), FeedbackOption(3,
          StringDecoder.decode(""), false), FeedbackOption(1, StringDecoder.decode(""), false),
          FeedbackOption(2, StringDecoder.decode(""), false), FeedbackOption(2,
          StringDecoder.decode(""), false), FeedbackOption(2, StringDecoder.decode(""), false),
          FeedbackOption(2, StringDecoder.decode(""), false))
    
    /**
     * Builds a new list on each read holding the same option objects, so later toggles change
     * their flags but not which objects this list contains.
     */
    public val selectedItems: List<FeedbackOption>
      get() {
        val result: ArrayList<FeedbackOption> = ArrayList<FeedbackOption>()
        result.addAll(items.filter { it.selected })
        return result
      }
    
    public override fun getItemViewType(position: Int): Int {
      return items[position].type
    }
    
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val inflater: LayoutInflater = LayoutInflater.from(parent.context)
      val holder: RecyclerView.ViewHolder
      // Only view type 1 gets the title layout; any other value, such as 2 or 3, falls through to
      // the clickable item layout.
      if (viewType == 1) {
        val binding: RecycleItemFeedbackDialogTitleBinding =
            RecycleItemFeedbackDialogTitleBinding.inflate(inflater, parent, false)
        holder = FeedbackTitleViewHolder(binding)
      } else {
        val binding: RecycleItemFeedbackDialogItemBinding =
            RecycleItemFeedbackDialogItemBinding.inflate(inflater, parent, false)
        holder = FeedbackItemViewHolder(binding)
      }
      return holder
    }
    
    public override fun getItemCount(): Int {
      return items.size
    }
    
    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Dispatch is by holder class rather than by view type, so it matches whatever
      // onCreateViewHolder built for that type.
      if (holder is FeedbackTitleViewHolder) {
        holder.bind(items[position])
      } else if (holder is FeedbackItemViewHolder) {
        holder.bind(items[position])
      }
    }
}
