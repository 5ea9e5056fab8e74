/*
 * Lets the user tick contacts and save their ids. initView sets up the list, the close and save
 * buttons and the lateinit adapter, and initData observes the view model's contacts and pushes
 * each new list into that adapter. updateContracts uses the adapter, so it must be assigned before
 * any list arrives. Selections live on the shared ContractInfo objects and are written to
 * ContractPrefs only when save is pressed.
 */
package com.xm.callshow128062.zhixiao

import android.view.LayoutInflater
import android.view.View

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.xm.callshow128062.databinding.ZhixiaoActivityContractSelectBinding
import com.xm.callshow128062.fakepage.ContractInfo
import com.xm.callshow128062.fakepage.FakeContractViewModel
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils

import unnamed.ContractPrefs

class ZhiXiaoContractSelectActivity :
    AbstractActivity<ZhixiaoActivityContractSelectBinding>() {

    private val viewModel: FakeContractViewModel by viewModels()
    private lateinit var adapter: ZhiXiaoContractListAdapter

    override fun initData() {
        viewModel.contracts.observe(this) { list ->
            updateContracts(list)
        }
        // The observer is registered first, so the loaded list reaches updateContracts.
        viewModel.loadContracts(this)
    }

    override fun initView() {

        StatusBarUtils.setupStatusBar(this, false)

        binding.closeButton.setOnClickListener { this.onCloseClicked(it) }

        val recyclerView = binding.recyclerView

        recyclerView.layoutManager = LinearLayoutManager(this)

        this.adapter =
            ZhiXiaoContractListAdapter { i, contractInfo -> this.adapter.refreshItem(i) }

        recyclerView.adapter = adapter

        binding.saveButton.setOnClickListener { this.onSaveClicked(it) }
    }

    override fun getBinding(layoutInflater: LayoutInflater): ZhixiaoActivityContractSelectBinding {
        return ZhixiaoActivityContractSelectBinding.inflate(layoutInflater)
    }

    private fun updateContracts(list: List<ContractInfo>) {
        this.adapter.setItems(list)
    }

    @SensorsDataInstrumented
    private fun onCloseClicked(view: View) {
        // Closes without writing to ContractPrefs, so unsaved selections are not stored.
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSaveClicked(view: View) {

        // Stores the ids of the selected contacts as a comma-separated list
        val stringBuilder = StringBuilder()

        val adapter = this.adapter

        // Ids are joined in list order; for example, selected items with ids 3 and 7 give "3,7",
        // and with nothing selected an empty string is saved.
        for (item in adapter.getItems()) {
            if (item.isSelect) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(item.id)
            }
        }

        ContractPrefs.saveSelectedContractIds(stringBuilder.toString())

        ToastUtils.showLong("保存成功")

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
