/*
 * Shows CategoryBean entries as rows, each with its name and a rounded, center-cropped background
 * image loaded through Glide. onCreateViewHolder inflates one row binding per holder, and
 * onBindViewHolder passes the bean at that position to the holder's bind. setData replaces the
 * whole list and redraws every row.
 */
package com.quavafen.callmodule.subject.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.RecycleItemSubjectListBinding
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import com.quavafen.callshow.StringDecoder

class SubjectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter: setData copies the entries in, so later changes to the caller's list
     * appear only after another setData call.
     */
    private val items: MutableList<CategoryBean> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SubjectItemViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = RecycleItemSubjectListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SubjectItemViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<CategoryBean>) {
        items.clear()
        items.addAll(list)
        // Rebinds every row at once; an empty list leaves no rows.
        notifyDataSetChanged()
    }

    class SubjectItemViewHolder(private val binding: RecycleItemSubjectListBinding)
        : RecyclerView.ViewHolder(binding.root) {

        companion object {
            @JvmField
            val viewType: Int = 0
        }

        fun bind(bean: CategoryBean) {
            val context = binding.root.context
            binding.tvName.text = StringDecoder.decode("") + bean.name

            // CenterCrop runs before RoundedCorners, so the base_dp_14 radius applies to the
            // cropped bounds.
            Glide.with(context)
                .asBitmap()
                .load(bean.backgroundUrl)
                .transition(BitmapTransitionOptions.withCrossFade())
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(context.resources.getDimensionPixelOffset(R.dimen.base_dp_14))
                    )
                )
                .into(binding.ivBackground)

            // Set again on each bind so a recycled row's click carries the bean it now shows.
            binding.root.setOnClickListener(SubjectItemClickListener(bean))
        }
    }
}
