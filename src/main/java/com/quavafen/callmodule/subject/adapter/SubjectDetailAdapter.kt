/*
 * Grid adapter over one mutable list: setData replaces the content, and addData appends a page and
 * notifies only the new range. Each row shows the theme's detail cover through Glide, with the
 * other two views of the shared item layout hidden.
 */
package com.quavafen.callmodule.subject.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ItemThemeListBinding

/**
 * Theme grid of one subject; a tap hands position and theme to [onItemClick].
 */
class SubjectDetailAdapter(private val onItemClick: (Int, ThemeData) -> Unit) :
    RecyclerView.Adapter<SubjectDetailAdapter.ThemeViewHolder>() {

    /**
     * The same instance for the adapter's whole life; setData and addData change it in place.
     */
    val data: MutableList<ThemeData> = mutableListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<ThemeData>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<ThemeData>) {
        val start = data.size
        data.addAll(list)
        // Example: 18 rows plus 18 new ones notifies the range starting at 18 with count 18.
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val binding = ItemThemeListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ThemeViewHolder(binding)
        // The click listener is set once per holder; the position is read at tap time, and taps on
        // rows no longer in the list are dropped.
        binding.root.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position in data.indices) {
                onItemClick(position, data[position])
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val item = data[position]
        // Visibility is reset on every bind because holders are recycled between rows; only the
        // cover is shown.
        holder.binding.lottieView.visibility = View.GONE
        holder.binding.overlayView.visibility = View.GONE
        holder.binding.coverImage.visibility = View.VISIBLE
        Glide.with(holder.itemView.context)
            .load(item.detailCoverUrl)
            .into(holder.binding.coverImage)
    }

    class ThemeViewHolder(val binding: ItemThemeListBinding) : RecyclerView.ViewHolder(binding.root)
}
