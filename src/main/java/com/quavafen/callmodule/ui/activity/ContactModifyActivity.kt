/*
 * Shows the contacts whose state is 1 in a list, with theme and ring buttons below. initView
 * creates the adapter before getData fills it; getData uses the lateinit adapter, so initView must
 * run first. Clicks on the back, theme and ring controls finish the activity. Each click is then
 * reported to the Sensors Analytics tracker. onResume refreshes TaichiUtils and marks the theme
 * button as selected.
 */
package com.quavafen.callmodule.ui.activity

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ContactInfo
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivityModifyContactBinding
import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.ui.adapter.ContactAdapter
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callmodule.util.TaichiUtils
import com.quavafen.callshow.StringDecoder

import unnamed.AdUtils

class ContactModifyActivity : SimpleActivity<ActivityModifyContactBinding>(R.layout.activity_modify_contact),
    View.OnClickListener {

    private lateinit var mContactAdapter: ContactAdapter


    /**
     * Loaded when the activity is constructed and loaded again in getData.
     */
    private var mThemeDataList: List<ThemeData> = ThemeDao.getContactThemeList()

    /**
     * Assigned only in getData, so it must not be read before getData runs.
     */
    private lateinit var mContactThemeList: MutableList<ContactInfo>

    override fun initView(savedInstanceState: Bundle?) {
        initView()
        getData()
    }

    private fun getData() {
        mThemeDataList = ThemeDao.getContactThemeList()
        // Keeps only contacts with state 1. For example, states [1, 0, 1] leave two entries.
        mContactThemeList = SystemUtil.getContactInfoList(this).filter { it.state == 1 }.toMutableList()

        mContactAdapter.run {
            // Passes a new list typed as Any, so the adapter does not share mContactThemeList.
            setNewData(mContactThemeList.toMutableList<Any>())

            binding.apply {
                btnThemeSetting.setOnClickListener(this@ContactModifyActivity)
                btnRingSetting.setOnClickListener(this@ContactModifyActivity)
                toolbarTitle.setOnClickListener(this@ContactModifyActivity)
                initActionBar()

            }
        }
    }


    private fun initActionBar() {
        binding.toolbarTitle.setTitle(StringDecoder.decode(""))
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // An id that no branch matches still reaches the tracking call below.
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_theme_setting -> {

                ThemeDao.getCurrentSettingTheme()
                finish()
            }

            R.id.btn_ring_setting -> {

                finish()

            }


        }
        // Runs after every click, including the clicks above that have already called finish().
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun initView() {
        AdUtils.setStatusBarMode(this, darkMode = true)
        initActionBar()
        TaichiUtils.update(this)

        // The first matching state wins, so the empty state array acts as the fallback and must
        // come last. The text is white when enabled and theme_un_select otherwise.
        binding.btnThemeSetting.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(
                    ContextCompat.getColor(this, R.color.white),
                    ContextCompat.getColor(this, R.color.theme_un_select)
                )
            )
        )

        // Uses the same enabled and fallback color pair as the theme button.
        binding.btnRingSetting.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf()
                ),
                intArrayOf(
                    ContextCompat.getColor(this, R.color.white),
                    ContextCompat.getColor(this, R.color.theme_un_select)
                )
            )
        )

        // Starts with an empty list; getData fills it later through setNewData.
        mContactAdapter = ContactAdapter.newInstance(emptyList(), ContactAdapter.Type.MODIFY, this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mContactAdapter
        mContactAdapter.setOnItemChildClickListener { _, _, _ -> }

    }

    override fun onResume() {
        super.onResume()
        TaichiUtils.update(this)
        // Selection is set again on each resume, so the theme button is selected whenever the
        // screen returns.
        binding.btnThemeSetting.isSelected = true
    }


}
