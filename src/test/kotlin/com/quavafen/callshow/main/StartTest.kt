/*
 * Checks where the launch page leads and how MainViewModel turns the server's tab list into pages.
 * Launch tests build LaunchActivity, with or without shortcut extras, run 15 seconds of
 * main-looper time and read the activity it started. Tab tests call loadTabs and poll its
 * LiveData. The app's server comes from the callshow.server property, which loadTabsFrom points at
 * a server over another test-data folder for one load and then restores to the rule's server.
 */
package com.quavafen.callshow.main

import android.content.Intent
import android.os.Looper
import com.appare.or.AppTestRule
import com.quavafen.callmodule.ringtone.fragment.RingtoneCategoryFrag
import com.quavafen.callmodule.subject.fragment.SubjectListFrag
import com.quavafen.callmodule.ui.fragment.ThemeListFragment
import com.quavafen.callshow.module.launch.LaunchActivity
import com.xm.callshow128062.zhixiao.ZhiXiaoFlashSettingFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import java.time.Duration
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun `the splash goes on to the main screen`() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        // Thirty steps of 500 ms give the splash 15 s of looper time before the started activity
        // is read.
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun `an entry naming a page no shortcut opens goes on to the main screen`() {
        // The settings path given here still leads to MainActivity, not to that page.
        assertEquals(MainActivity::class.java.name, enter("SHORTCUT_FIX_TOOL", "/common/SettingActivity"))
    }

    @Test
    fun `an entry of an unknown type starts as a plain launch`() {
        assertEquals(MainActivity::class.java.name, enter("SHORTCUT_FROM_ELSEWHERE", ""))
    }

    /** Starts the launch page as another app would, with the string extras of a shortcut; the page it goes on to. */
    private fun enter(type: String, path: String): String {
        val app = RuntimeEnvironment.getApplication()
        val entry = Intent(app, LaunchActivity::class.java).putExtra("shortcut_type", type)
            .putExtra("shortcut_name", "x").putExtra("shortcut_jump_path", path)
        Robolectric.buildActivity(LaunchActivity::class.java, entry).setup()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    @Test
    fun `main builds one page per server tab, by its route`() {
        RuntimeEnvironment.getApplication()
        val model = MainViewModel()
        model.loadTabs()
        host.waitUntil { model.tabsLive.value != null }
        model.buildFragments(null, model.tabsLive.value!!)

        // The rule's server lists four tabs, and each maps by its route to one fragment class, in
        // tab order.
        assertEquals(
            listOf(
                ThemeListFragment::class.java, RingtoneCategoryFrag::class.java,
                SubjectListFrag::class.java, ZhiXiaoFlashSettingFragment::class.java
            ),
            model.fragmentsLive.value!!.map { it.javaClass }
        )
    }

    @Test
    fun `tabs the server lists out of order come in index order, for the bar as for the pages`() {
        RuntimeEnvironment.getApplication()
        val model = MainViewModel()
        loadTabsFrom("unordered-tabs", model) { model.tabsLive.value != null }
        model.buildFragments(null, model.tabsLive.value!!)

        // Indexes 0 and 1 come out sorted even though the server sent them out of order, and the
        // fragments follow the same order.
        assertEquals(listOf(0, 1), model.tabsLive.value!!.map { it.index })
        assertEquals(
            listOf(ThemeListFragment::class.java, SubjectListFrag::class.java),
            model.fragmentsLive.value!!.map { it.javaClass }
        )
    }

    @Test
    fun `an empty or failed tab list asks for the retry page, and a retry loads again`() {
        RuntimeEnvironment.getApplication()
        val model = MainViewModel()
        // a server whose tab list is empty
        loadTabsFrom("empty-tabs", model) { model.emptyLive.value == true }

        // Cleared so the next wait needs a fresh true from the failed load, not the one left by
        // the empty list.
        model.emptyLive.value = null
        // From here the rule's server fails requests until the flag is turned off again.
        host.server.failing = true
        model.loadTabs()
        host.waitUntil { model.emptyLive.value == true }

        host.server.failing = false
        model.loadTabs()
        host.waitUntil { model.tabsLive.value != null }
        // Two root GETs reach the rule's server: the failed load and the retry. The empty-list
        // load went to the other server. The space after the slash keeps requests for other paths
        // out of the count.
        assertEquals(2, host.server.received.count { it.startsWith("GET / ") })
        assertEquals(4, model.tabsLive.value!!.size)
    }

    /** Loads [model]'s tabs from a server of the test data folder [data], until [loaded] holds. */
    private fun loadTabsFrom(data: String, model: MainViewModel, loaded: () -> Boolean) {
        val server = StubServer.start(0, Path.of("src/test/resources", data))
        // Points the app at the new server for this one load.
        System.setProperty("callshow.server", server.address() + "/")
        try {
            model.loadTabs()
            host.waitUntil(loaded)
        } finally {
            System.setProperty("callshow.server", host.server.address() + "/")
            server.stop()
        }
    }
}
