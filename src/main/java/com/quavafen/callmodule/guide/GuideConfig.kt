package com.quavafen.callmodule.guide

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.obraren.tool.utils.FeatureFlags
import com.quavafen.callmodule.data.local.dao.ThemeDao

/**
 * State of the new-user guide and the pages it opens: the setting guide from the main screen,
 * the unlock page from the main screen or at launch.
 * Used as an instance (`GuideConfig()`, `GuideConfig.instance`) and through its static members.
 */
class GuideConfig {

    /**
     * Opens the waiting guide page over [activity]. [first] is true when the main screen has just
     * built its tabs; only then the setting guide may open.
     */
    fun show(activity: Activity, first: Boolean) {
        if (activity.isFinishing) return
        if (first && pending && isFlag() && isEnabled()) {
            source = SOURCE_MAIN
            ARouter.getInstance().build(PATH_SETTING)
                .withBoolean("autoCountDown", true)
                .withBoolean("fromGuide", true)
                .navigation(activity)
        } else if (isNeedShowUnlock()) {
            source = SOURCE_MAIN
            ARouter.getInstance().build(PATH_UNLOCK).navigation(activity)
        }
    }

    /** The app came to the front at launch: the unlock page opens when it is due. */
    fun onLaunch() {
        if (!isNeedShowUnlock()) return
        val activity = ActivityUtils.getTopActivity() ?: return
        source = SOURCE_LAUNCH
        ARouter.getInstance().build(PATH_UNLOCK).navigation(activity)
    }

    companion object {
        private const val PATH_SETTING = "/guide/NewUserSettingActivity"
        private const val PATH_UNLOCK = "/guide/NewUserUnlockActivity"
        private const val SOURCE_NONE = 0
        private const val SOURCE_LAUNCH = 1
        private const val SOURCE_MAIN = 2
        private const val KEY_FLAG = "guide_auto_setting"
        private const val KEY_SHOW_COUNT = "guide_reward_show_count"
        private const val KEY_NEED_SHOW_UNLOCK = "guide_need_show_unlock"

        @JvmStatic
        val instance: GuideConfig by lazy { GuideConfig() }

        // a guide page waits to be opened in this run of the app
        private var pending = false

        // where the guide page now open was opened from
        private var source = SOURCE_NONE

        @JvmStatic
        fun setPending(pending: Boolean) {
            this.pending = pending
        }

        /** Whether the automatic setting guide may still open (it opens once). */
        private fun isFlag(): Boolean = SPUtils.getInstance().getBoolean(KEY_FLAG, true)

        @JvmStatic
        fun setFlag(flag: Boolean) = SPUtils.getInstance().put(KEY_FLAG, flag)

        @JvmStatic
        fun isNewUser(): Boolean = FeatureFlags.getBoolean("NEW_PEOPLE", true)

        /** How many reward videos the setting guide has shown. */
        @JvmStatic
        fun getShowCount(): Int = SPUtils.getInstance().getInt(KEY_SHOW_COUNT, 0)

        @JvmStatic
        fun setShowCount(count: Int) = SPUtils.getInstance().put(KEY_SHOW_COUNT, count)

        /** The guide has reached its end once a call show theme is set. */
        @JvmStatic
        fun isGuideFinished(): Boolean = ThemeDao.getCurrentSettingTheme() != null

        @JvmStatic
        fun isRewardWatched(): Boolean = getShowCount() > 0

        private fun isNeedShowUnlock(): Boolean = SPUtils.getInstance().getBoolean(KEY_NEED_SHOW_UNLOCK, false)

        @JvmStatic
        fun setNeedShowUnlock(need: Boolean) = SPUtils.getInstance().put(KEY_NEED_SHOW_UNLOCK, need)

        @JvmStatic
        fun isFromLaunch(): Boolean = source == SOURCE_LAUNCH

        @JvmStatic
        fun isFromMain(): Boolean = source == SOURCE_MAIN

        /** The guide runs for new users until a theme is set. */
        @JvmStatic
        fun isEnabled(): Boolean = isNewUser() && !isGuideFinished()
    }
}
