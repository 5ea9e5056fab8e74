/*
 * Decides when the new-user guide's setting page and unlock page open, from stored
 * SharedPreferences flags, a remote feature flag and whether a current call-show theme is set. The
 * main screen calls show after building its tabs, and pending must have been set before that.
 * Opening the setting guide stores the need for the unlock page, which later opens from show or
 * from onLaunch. The companion records where the open guide page came from, so those pages can ask
 * isFromMain or isFromLaunch.
 */
package com.quavafen.callmodule.guide

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.obraren.tool.utils.FeatureFlags

/**
 * State of the new-user guide and the pages it opens: the setting guide once the main screen
 * is built, then the unlock page when a guide page closes or the app comes back to the front.
 * Used as an instance (`GuideConfig()`, `GuideConfig.instance`) and through its static members.
 */
class GuideConfig {

    /**
     * Opens the waiting guide page over [activity]. [first] is true when the main screen has just
     * built its tabs; only then the setting guide may open.
     */
    fun show(activity: Activity, first: Boolean) {
        if (activity.isFinishing) return
        // Three things must hold: this run asked for the guide, the stored flag still allows it,
        // and no current theme is set yet.
        if (first && pending && isEnabled()) {
            source = SOURCE_MAIN
            // the unlock page follows the setting guide
            setNeedShowUnlock(true)
            ARouter.getInstance().build(PATH_SETTING)
                .withBoolean("autoCountDown", true)
                .withBoolean("fromGuide", true)
                .navigation(activity)
        } else if (isNeedShowUnlock()) {
            source = SOURCE_MAIN
            ARouter.getInstance().build(PATH_UNLOCK).navigation(activity)
        }
    }

    /** The app came back to the front: the unlock page opens when it is due. */
    fun onLaunch() {
        if (!isNeedShowUnlock()) return
        // Does nothing when no activity is on top; source changes only when the page actually
        // opens.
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

        // the setting guide waits to be opened in this run of the app
        private var pending = false

        // where the guide page now open was opened from
        private var source = SOURCE_NONE

        /**
         * Kept only in memory, so pending starts as false in every new process.
         */
        @JvmStatic
        fun setPending(pending: Boolean) {
            this.pending = pending
        }

        /** Whether the automatic setting guide may still open (it opens once). */
        private fun isFlag(): Boolean = SPUtils.getInstance().getBoolean(KEY_FLAG, true)

        @JvmStatic
        fun setFlag(flag: Boolean) = SPUtils.getInstance().put(KEY_FLAG, flag)

        /**
         * The remote flag defaults to true, so a user counts as new unless the flag says
         * otherwise.
         */
        @JvmStatic
        fun isNewUser(): Boolean = FeatureFlags.getBoolean("NEW_PEOPLE", true)

        /** How many reward videos the setting guide has shown. */
        @JvmStatic
        fun getShowCount(): Int = SPUtils.getInstance().getInt(KEY_SHOW_COUNT, 0)

        @JvmStatic
        fun setShowCount(count: Int) = SPUtils.getInstance().put(KEY_SHOW_COUNT, count)

        /** The guide has reached its end once the theme it offers is set as the current call show. */
        @JvmStatic
        fun isGuideFinished(): Boolean =
            SettingCallShowManager.hasCurrentTheme() && SettingCallShowManager.getCurrentTheme().isCurrentTheme

        /**
         * True once setShowCount has stored a count above zero; the stored default is 0.
         */
        @JvmStatic
        fun isRewardWatched(): Boolean = getShowCount() > 0

        /**
         * Defaults to false, so the unlock page opens only after setNeedShowUnlock(true), which
         * show calls when it opens the setting guide.
         */
        private fun isNeedShowUnlock(): Boolean = SPUtils.getInstance().getBoolean(KEY_NEED_SHOW_UNLOCK, false)

        @JvmStatic
        fun setNeedShowUnlock(need: Boolean) = SPUtils.getInstance().put(KEY_NEED_SHOW_UNLOCK, need)

        @JvmStatic
        fun isFromLaunch(): Boolean = source == SOURCE_LAUNCH

        @JvmStatic
        fun isFromMain(): Boolean = source == SOURCE_MAIN

        /** The setting guide runs once, for a new user who has not finished it. */
        @JvmStatic
        fun isEnabled(): Boolean = isNewUser() && isFlag() && !isGuideFinished()
    }
}
