/*
 * Activity reached through an ARouter path that mimics a web theme detail page. It builds a
 * ThemeData from its autowired extras and hosts a FakeWebThemeDetailFragment that receives it. A
 * close button finishes the activity. All setup happens in initView, and initData is empty.
 */
package com.quavafen.callmodule.fakepage.activity

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivityFakeWebThemeDetailBinding
import com.quavafen.callmodule.fakepage.fragment.FakeWebThemeDetailFragment
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils
import callshow.common.util.ext.arguments

/**
 * 仿网页主题详情页面
 */
@Route(path = "/fakepage/FakeWebThemeDetailActivity")
class FakeWebThemeDetailActivity : AbstractActivity<ViewBinding>() {

    @Autowired
    @JvmField
    var themeId: Long = -1L

    @Autowired
    @JvmField
    var themeTitle: String = ""

    @Autowired
    @JvmField
    var videoUrl: String = ""

    @Autowired
    @JvmField
    var coverUrl: String = ""

    @Autowired
    @JvmField
    var themeKey: String = ""

    /**
     * These defaults apply when no offset extras arrive, and they are passed unchanged to the
     * fragment.
     */
    @Autowired
    @JvmField
    var offsetX: Int = 264

    @Autowired
    @JvmField
    var offsetY: Int = 52

    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivityFakeWebThemeDetailBinding.inflate(inflater)
    }

    override fun initView() {
        StatusBarUtils.setStatusBarLightMode(this, false)
        binding.let {
            (it as ActivityFakeWebThemeDetailBinding).closeButton.setOnClickListener(
                FinishClickListener(this)
            )
        }
        val transaction = supportFragmentManager.beginTransaction()
        val data = ThemeData()
        // The Long id becomes its decimal string, so the default -1L turns into "-1".
        data.id = themeId.toString()
        data.isTheme = true
        data.title = themeTitle
        data.type = 1
        data.videoUrl = videoUrl
        data.detailCoverUrl = coverUrl
        val fragment = FakeWebThemeDetailFragment().also {
            // The fragment receives the ThemeData, the theme key and both offsets as four
            // key–value arguments.
            it.arguments(
                StringDecoder.decode("") to data,
                StringDecoder.decode("") to themeKey,
                StringDecoder.decode("") to offsetX,
                StringDecoder.decode("") to offsetY
            )
        }
        // commitNow adds the fragment synchronously, so it is attached by the time initView
        // returns.
        transaction.add(
            R.id.fl_container,
            fragment,
            StringDecoder.decode("")
        ).commitNow()
    }

    override fun initData() {
    }

}
