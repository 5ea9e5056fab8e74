/*
 * Shows a flat list of ContractInfo in which each item's style picks its row: style 1 is a
 * selectable contact row and any other style is a section title showing the item's uppercase text.
 * setItems replaces the whole list. getItems hands out a new list that holds the same item
 * objects, so a caller sees selection changes made by clicks. Clicking a contact row flips that
 * item's isSelect in place and reports the position and item to onItemClick. The caller then
 * redraws the row through refreshItem.
 */
package com.xm.callshow128062.zhixiao

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xm.callshow128062.R
import com.xm.callshow128062.databinding.ZhixiaoRecycleItemContractBinding
import com.xm.callshow128062.databinding.ZhixiaoRecycleItemTitleBinding
import com.xm.callshow128062.fakepage.ContractInfo

class ZhiXiaoContractListAdapter(private val onItemClick: (Int, ContractInfo) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter and filled only by setItems, which copies references to the given
     * items, not the items themselves.
     */
    private val items = ArrayList<ContractInfo>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ContractInfo>) {
        items.clear()
        items.addAll(list)
        // Redraws every row, since the new list may share nothing with the old one.
        notifyDataSetChanged()
    }

    fun getItems(): List<ContractInfo> {
        // A fresh list lets callers read or iterate without changing the adapter's own list, but
        // its elements are the adapter's item objects.
        val list = ArrayList<ContractInfo>()
        list.addAll(items)
        return list
    }

    fun refreshItem(index: Int) {
        notifyItemChanged(index)
    }

    override fun getItemViewType(index: Int): Int {
        // The item's style is used directly as the view type, so only the value 1 produces a
        // contact row in onCreateViewHolder.
        return items[index].style
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 1 is a contact row; any other type is a section title
        if (viewType == 1) {
            val binding = ZhixiaoRecycleItemContractBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ContractItemViewHolder(binding)
        } else {
            val binding = ZhixiaoRecycleItemTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ContractTitleViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // The holder's class, not the item's style, decides how a row is bound; a holder of any
        // other class is left unbound.
        if (holder is ContractItemViewHolder) {
            val bean = items.get(index)
            holder.bind(index, bean, this.onItemClick)
        } else {
            if (holder is ContractTitleViewHolder) {
                val bean = items.get(index)
                holder.bind(bean)
            }
        }
    }

    class ContractTitleViewHolder(private val binding: ZhixiaoRecycleItemTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(bean: ContractInfo) {
            binding.titleText.text = bean.uppercase
        }
    }

    class ContractItemViewHolder(private val binding: ZhixiaoRecycleItemContractBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(index: Int, bean: ContractInfo, onItemClick: (Int, ContractInfo) -> Unit) {
            // The icons show isSelect as it was at bind time, so after a click the row changes
            // only when it is bound again.
            binding.titleText2.text = bean.displayName

            if (bean.isSelect) {
                binding.switchIcon.setImageResource(R.drawable.zhixiao_icon_flash_switch_open)
                binding.selectIcon.setImageResource(R.drawable.zhixiao_icon_contract_select)
            } else {
                binding.switchIcon.setImageResource(R.drawable.zhixiao_icon_flash_switch_close)
                binding.selectIcon.setImageResource(R.drawable.zhixiao_icon_contract_unselect)
            }

            // The listener is replaced on every bind, so a recycled holder reports the item it now
            // shows.
            binding.root.setOnClickListener { view ->

                bean.isSelect = !bean.isSelect

                // The flag is flipped before the callback runs, so onItemClick sees the new
                // selection state.
                onItemClick(index, bean)

                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
