/*
 * Steps the guide controller through a new user's start, with a plain Activity as the main page.
 * The first test checks that show() starts nothing until its second argument is true, then opens
 * the setting guide with its two extras, then the unlock page exactly once. The second test marks
 * the user as past the new-user step and expects no guide at all. Every check reads the main
 * page's started-activity record, which nextStartedActivity empties as it reads.
 */
package com.quavafen.callmodule.guide

import android.app.Activity
import com.appare.or.AppTestRule
import com.obraren.tool.utils.FeatureFlags
import com.quavafen.callmodule.guide.setting.NewUserSettingActivity
import com.quavafen.callmodule.guide.unlock.NewUserUnlockActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideConfigTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun aNewUserGetsTheSettingGuideOnceTheTabsAreBuiltThenTheUnlockPage() {
        val main = Robolectric.buildActivity(Activity::class.java).setup().get()
        GuideManager.showGuidePermission() // LaunchActivity, once the start is done
        val guide = GuideConfig() // MainActivity's guide controller
        // With false the controller starts nothing, as the null check below shows.
        guide.show(main, false)
        assertNull(shadowOf(main).nextStartedActivity)

        guide.show(main, true)
        val setting = shadowOf(main).nextStartedActivity
        assertEquals(NewUserSettingActivity::class.java.name, setting.component!!.className)
        // A missing extra reads as false, so both must be present and true.
        assertTrue(setting.getBooleanExtra("autoCountDown", false))
        assertTrue(setting.getBooleanExtra("fromGuide", false))

        // the guide page closes (its event reaches MainActivity.updateGuide): the unlock page follows, once
        guide.show(main, false)
        assertEquals(NewUserUnlockActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Once the unlock page has been opened, neither show nor onLaunch starts anything more.
        Robolectric.buildActivity(NewUserUnlockActivity::class.java).setup()
        guide.show(main, false)
        GuideConfig.instance.onLaunch()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aUserPastTheNewUserStepGetsNoGuide() {
        val main = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Setting NEW_PEOPLE to false before the guide is armed is enough for show(main, true) to
        // start nothing.
        FeatureFlags.putBoolean("NEW_PEOPLE", false)
        GuideManager.showGuidePermission()
        GuideConfig().show(main, true)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
