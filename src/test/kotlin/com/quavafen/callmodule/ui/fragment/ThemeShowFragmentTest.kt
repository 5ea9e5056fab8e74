package com.quavafen.callmodule.ui.fragment

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.appare.or.AppTestRule
import com.obraren.wallpapersdk.service.VideoWallpaperService
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.vm.ThemeListViewModel
import com.quavafen.callmodule.vm.ThemeShowViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.LikedThemeStore
import unnamed.WallpaperPrefs

/**
 * The theme page (ThemeDetailAct + ThemeShowFragment) from its view model's actions on. No page is shown: showing one
 * reads the theme store (VideoItemView.resetSetShowBtnText → ThemeDao), which has no store here.
 */
@RunWith(RobolectricTestRunner::class)
class ThemeShowFragmentTest {

    @get:Rule
    val host = AppTestRule()

    private val video = "http://127.0.0.1:8765/media/theme-show.mp4"

    @Before
    fun noThemesHandedOver() {
        ThemeListViewModel.pagedThemes.clear()
    }

    /** The page as a list opens it for a category of its own; the category's list is not loaded (no page shown). */
    private fun openThemePage(): Pair<ThemeDetailAct, ThemeShowViewModel> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ThemeDetailAct::class.java).putExtra("", "hot")
        val activity = Robolectric.buildActivity(ThemeDetailAct::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single { it is ThemeShowFragment }
        return activity to ViewModelProvider(fragment)[ThemeShowViewModel::class.java]
    }

    private fun settleUntil(condition: () -> Boolean) {
        repeat(150) {
            if (condition()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("not reached in time", condition())
    }

    @Test
    fun setLiveWallpaperHandsTheChooserTheAppsService() {
        val (activity, viewModel) = openThemePage()
        viewModel.theme = ThemeData(id = "4001", title = "Dusk", videoUrl = video)

        viewModel.downWallpaper()
        settleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.action)
        assertEquals(
            ComponentName(activity, VideoWallpaperService::class.java),
            chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName::class.java)
        )
        // the service plays what the page stored: the downloaded video
        val path = LikedThemeStore.getVideoPath("Dusk")
        assertEquals(path, WallpaperPrefs.getVideoPath(activity))
        assertTrue(File(path).length() > 0)
    }

    @Test
    fun setCallShowDownloadsTheVideoToTheThemeStorePath() {
        val (_, viewModel) = openThemePage()
        viewModel.theme = ThemeData(id = "4002", title = "Tide", videoUrl = video)

        viewModel.downVideo(RuntimeEnvironment.getApplication())

        val file = File(LikedThemeStore.pathOf("4002"))
        settleUntil { file.isFile }
        assertEquals(File("stubs/server/media/theme-show.mp4").readBytes().toList(), file.readBytes().toList())
    }

    @Test
    fun failedDownloadReportsFailureAndKeepsTheCurrentTheme() {
        val (activity, viewModel) = openThemePage()
        val before = LikedThemeStore.getCurrentTheme()
        viewModel.theme = ThemeData(id = "4003", title = "Gone", videoUrl = "http://127.0.0.1:8765/media/missing.mp4")

        viewModel.downVideo(activity)
        settleUntil { viewModel.setThemeLiveData.value != null }
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(viewModel.setThemeLiveData.value!!)
        assertEquals(1, ShadowToast.shownToastCount())
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(before, LikedThemeStore.getCurrentTheme())
        assertFalse(File(LikedThemeStore.pathOf("4003")).exists())
    }

    @Test
    fun failedFirstLoadShowsTheRetryView() {
        host.server.failing = true
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ThemeDetailAct::class.java, Intent(app, ThemeDetailAct::class.java))
            .setup().get()
        val fragment = activity.supportFragmentManager.fragments.single { it is ThemeShowFragment } as ThemeShowFragment

        settleUntil { fragment.binding.loadFailView.visibility == View.VISIBLE }
        assertEquals(0, fragment.binding.recyclerView.adapter!!.itemCount)
    }
}
