/*
 * Hosts a single ThemeShowFragment that shows a theme, configured from the launching Intent's
 * extras. initView first runs handleIntent, which inflates the layout and copies each extra into a
 * field, falling back to a default when the extra is missing. It then sends a page-view event
 * through SensorsDataAPI, adds the fragment with those fields as arguments, and subscribes to an
 * EventBus key that finishes the activity. onActivityResult forwards each result to the attached
 * fragments, and onDestroy posts EventBus notifications, one of them only when UsageCounter
 * reports three or more uses.
 */
package com.quavafen.callmodule.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.AppUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityThemeDetailBinding
import com.quavafen.callmodule.simple.base.SimpleActivity
import com.quavafen.callmodule.ui.fragment.ThemeShowFragment
import com.quavafen.callmodule.util.UsageCounter
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.core.bus.EventBus
import org.json.JSONObject

class ThemeDetailAct : SimpleActivity<ActivityThemeDetailBinding>(R.layout.activity_theme_detail) {

    private var isStaticWallpaper = false
    private var themeClass = ""
    private var themePosition = 0
    private var newProcessType = ""
    /**
     * Defaults to 1 when the extra is absent, as pageType does.
     */
    private var pageNumber = 1 // 第几页
    private var pageType = 1
    private var dataSource: String = "" // 数据来源
    private var dataSourceCategoryName = ""
    private var dataSourceCategory = ""
    private var dataSourceThemeId = ""
    private var dataSourceFromWallpaper = false
    private var dataSourceFromTab = false


    /**
     * Must run before anything reads binding, because it replaces binding with a fresh inflation
     * and makes that the content view.
     */
    private fun handleIntent() {
        binding = ActivityThemeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.extras?.let { bundle ->
            themeClass = bundle.getString(StringDecoder.decode(""), "")
            newProcessType = bundle.getString(StringDecoder.decode(""), "")
            // When the string extra is missing or blank, the class is read as an Int extra and
            // turned into text, so 7 becomes "7", and "0" results when neither extra is present.
            if (themeClass.isBlank()) {
                themeClass = bundle.getInt(StringDecoder.decode(""), 0).toString()
            }
            themePosition = bundle.getInt(StringDecoder.decode(""), 0)
            pageNumber = bundle.getInt(StringDecoder.decode(""), 1)
            pageType = bundle.getInt(StringDecoder.decode(""), 1)
            dataSource = bundle.getString(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            ) // 数据来源
            dataSourceThemeId = bundle.getString(StringDecoder.decode(""), "")
            dataSourceCategoryName = bundle.getString(StringDecoder.decode(""), "")
            dataSourceCategory = bundle.getString(StringDecoder.decode(""), "")
            dataSourceFromWallpaper = bundle.getBoolean(StringDecoder.decode(""), false)
            dataSourceFromTab = bundle.getBoolean(StringDecoder.decode(""), false)
            isStaticWallpaper = bundle.getBoolean(StringDecoder.decode(""), false)
        }

    }


    override fun initView(savedInstanceState: Bundle?) {
        handleIntent()
        // Any exception while building or sending the analytics event is caught here, so the
        // fragment below is still added.
        try {
            //页面名
            val title = StringDecoder.decode("")
            val props = JSONObject().apply {
                put("title", title)
                put("screen_name", localClassName)
                put("app_version", AppUtils.getAppVersionCode())
            }
            SensorsDataAPI.sharedInstance()
                .track(
                    "AppViewScreen",
                    props
                )

        } catch (e: Exception) {
            "" + e.message
        }

        // commitNowAllowingStateLoss attaches the fragment synchronously, so it exists before
        // initView returns, even if state has already been saved.
        supportFragmentManager.beginTransaction().add(
            R.id.fc_container,
            ThemeShowFragment.newInstance(
                themeClass,
                themePosition,
                newProcessType,
                pageNumber,
                pageType,
                dataSource,
                dataSourceThemeId,
                dataSourceCategoryName,
                dataSourceFromWallpaper,
                isStaticWallpaper,
                dataSourceFromTab,
                dataSourceCategory
            )
        ).commitNowAllowingStateLoss()
        // The observation is bound to this activity as lifecycle owner; since every open instance
        // observes the same key, a single post finishes all of them.
        EventBus.observe(StringDecoder.decode(""), this) {
            //这里无法区分多个activity
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each fragment in the manager is handed the result, so ThemeShowFragment sees results of
        // activities started through this host.
        if (supportFragmentManager.fragments != null && supportFragmentManager.fragments.size > 0) {
            val fragments: List<Fragment> = supportFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.post(StringDecoder.decode(""), "")
        EventBus.postInt(StringDecoder.decode(""), 1)
        // The comparison is >= 3, so a count of 3 or any higher count triggers the extra post,
        // while 2 or less does not.
        if (UsageCounter.getTimes() >= 3) {
            EventBus.post(StringDecoder.decode(""), "")
        }
    }

}
