/*
 * Base RecyclerView adapter whose item count is the size of its own private list of CallDelayData
 * entries.
 */
package com.quavafen.callmodule.fakepage.adapter

import androidx.recyclerview.widget.RecyclerView
import com.quavafen.callmodule.fakepage.bean.CallDelayData

abstract class BaseFakeCallDelayAdapter<VH: RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val dataList: ArrayList<CallDelayData> = ArrayList()


    override fun getItemCount(): Int {
        return dataList.size
    }
}
