/*
 * Base RecyclerView adapter for ThemeData rows. Subclasses build and bind the view holders, while
 * this class owns the backing list, attaches a click listener to each row and redraws the whole
 * list whenever data changes. setData replaces the contents and addData appends to them.
 */
package com.quavafen.callmodule.fakepage.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavafen.callmodule.data.model.ThemeData

abstract class BaseFakeCategoryDetailListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList: ArrayList<ThemeData> = ArrayList()


    /**
     * Appends after the existing rows, so earlier pages stay in place. The full notify then
     * rebinds every row, not only the new ones.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addData(list: List<ThemeData>) {
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener is set again on every bind with the current position, because recycled
        // holders would otherwise keep a stale position.
        holder.itemView.setOnClickListener(ItemClickListener(this, position))
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * Clears the list before adding, so an empty list leaves the adapter empty. It is open so
     * subclasses can change how a full replace works.
     */
    @SuppressLint("NotifyDataSetChanged")
    open fun setData(list: List<ThemeData>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }
}
