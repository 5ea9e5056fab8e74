/*
 * A transit screen that reads four int extras from its launch intent and runs at most one action
 * before it closes. It checks, in order, click 40, tab 30, sign 50 and action 90. Click, sign and
 * action each open the main page class supplied by ServiceManager in a new task. Tab launches
 * another installed app. Each branch records a widget statistics event. The action branch also
 * refreshes CashWidget and sets a preference flag that depends on the time of day. Every path ends
 * in finish().
 */
package com.zensaza.toolwidgets.activity

import android.content.Intent
import android.view.LayoutInflater

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.stepaward.base.utils.DateUtils
import com.quavafen.stepaward.base.utils.StatisticsUtils
import com.quavafen.stepaward.base.utils.TimeUtils
import com.zensaza.toolwidgets.databinding.ActivityWidgetTransplantBinding
import com.zensaza.toolwidgets.widgets.CashWidget
import com.obraren.step_obraren.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.PreferenceUtils

import unnamed.ServiceManager

/**
 * Description 移植中转页
 */
class WidgetTransplantActivity : AbstractActivity<ActivityWidgetTransplantBinding>() {

    /**
     * If the package is not installed, the user sees a toast and the screen closes. Otherwise the
     * package's launch intent is fetched and given a boolean extra set to true, then started.
     */
    private fun launchTargetApp(){
        if (!AppUtils.isAppInstalled(StringDecoder.decode(""))){
            ToastUtils.showLong(StringDecoder.decode(""))
            finish()
            return
        }
        val intent = packageManager.getLaunchIntentForPackage(StringDecoder.decode(""))
        intent?.putExtra(StringDecoder.decode(""), true)
        startActivity(intent)
    }
    override fun getBinding(inflater: LayoutInflater): ActivityWidgetTransplantBinding = ActivityWidgetTransplantBinding.inflate(inflater)

    override fun initView() {
        if (null == intent){
            //没有携带参数，直接关闭
            finish()
        }
        // A missing extra reads as -1, which matches none of the branch values below.
        val tabType = intent.getIntExtra(StringDecoder.decode(""), -1)
        val clickType = intent.getIntExtra(StringDecoder.decode(""), -1)
        val signType = intent.getIntExtra(StringDecoder.decode(""), -1)
        val actionType = intent.getIntExtra(StringDecoder.decode(""), -1)

        // Only the first matching branch in this chain runs. For example, an intent carrying click
        // 40 and action 90 opens the main page but never refreshes the widget or writes the
        // time-of-day flag.
        if (clickType == -1 && tabType == -1 && signType == -1 && actionType == -1){
            //没有符合的数据，退出
            finish()
        }else if (clickType == 40){
            // The main page class is looked up at run time through ServiceManager rather than
            // referenced directly. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            val clazz = ServiceManager.getInstance().getMainService().getMainPage().javaClass
            val hotIntent = Intent(this, clazz)
            hotIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(hotIntent)
            StatisticsUtils.trackWidgetEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                CashWidget.getWidgetName(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        }else if (tabType == 30){
            // The event below is recorded even when launchTargetApp found the app missing and
            // called finish(), because that method only returns.
            launchTargetApp()
            StatisticsUtils.trackWidgetEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                CashWidget.getWidgetName(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        }else if (signType == 50){
            val clazz = ServiceManager.getInstance().getMainService().getMainPage().javaClass
            val hotIntent = Intent(this, clazz)
            hotIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(hotIntent)
            StatisticsUtils.trackWidgetEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                CashWidget.getWidgetName(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        }else if (actionType == 90){
            // The widget is refreshed before the main page is opened.
            CashWidget.refreshWidget(applicationContext)
            val clazz = ServiceManager.getInstance().getMainService().getMainPage().javaClass
            val hotIntent = Intent(this, clazz)
            hotIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(hotIntent)
            StatisticsUtils.trackWidgetEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                CashWidget.getWidgetName(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            // Remember for today whether the noon or the evening slot has been reached
            val keySign = StringDecoder.decode("")
            // Both preference keys are today's date from DateUtils followed by a decoded suffix,
            // so a new day gives new keys.
            val keySignOne = StringDecoder.decode("")
            val valueSignToday = DateUtils.getToday() + keySign
            val valueSignTomorrow = DateUtils.getToday() + keySignOne
            val currentTimeMillis = System.currentTimeMillis()
            // Both bounds are inclusive and apply to the same time, so exactly 18:00 falls in the
            // first branch and writes the today key. At 20:00 only the second key is written.
            // Before 12:00 neither flag is written.
            if (currentTimeMillis >= TimeUtils.getTodayHourMillis(12) && currentTimeMillis <= TimeUtils.getTodayHourMillis(18)){
                //中午
                PreferenceUtils.putBoolean(valueSignToday, true)
            } else if (currentTimeMillis >= TimeUtils.getTodayHourMillis(18)){
                //晚上
                PreferenceUtils.putBoolean(valueSignTomorrow, true)
            }
            // A second event is recorded after the flag is stored, so this branch records two
            // events.
            StatisticsUtils.trackWidgetEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                CashWidget.getWidgetName(),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        }
        // Reached by every branch and by the no-data case, so the screen never stays open.
        finish()
    }

    /**
     * Everything happens in initView, so there is no data to load here.
     */
    override fun initData() {

    }
}
