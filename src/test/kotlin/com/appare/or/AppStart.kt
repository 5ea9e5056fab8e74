/*
 * Walks the app's own chain of screens, starting from the launcher intent. start() grants every
 * permission the manifest requests and builds each activity from the intent it was started with.
 * It lets settle() advance the main looper, saves a screenshot, then takes the next intent the app
 * or that activity started. The chain ends when nothing was started or after MAX_ACTIVITIES steps.
 * A failure during setup or settling is held until the failing screen has been printed and
 * captured, then rethrown to fail the run.
 */
package com.appare.or

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (see README): runs the app in Robolectric from its manifest with the stand-in server up:
 * the Application, the LAUNCHER activity, then each activity the app itself starts, printing each and saving
 * a screenshot of each under target/start/. The host grants what a person would grant on a device.
 * Not a test of its own (surefire runs *Test classes); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class AppStart {

    @get:Rule
    val host = AppTestRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // GET_PERMISSIONS fills requestedPermissions; it is null when the manifest requests none,
        // and then nothing is granted.
        val packageInfo = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        packageInfo.requestedPermissions?.let { shadowOf(app).grantPermissions(*it) }

        // With no launcher activity this is null and the loop never runs.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 0
        // The cap of 8 stops screens that start each other in a cycle from looping forever.
        while (intent != null && step < MAX_ACTIVITIES) {
            // The intent must name an explicit component; passing it on lets the activity read its
            // extras.
            val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
            val failure = runCatching { controller.setup(); settle() }.exceptionOrNull()
            // get() still returns the instance after a failed setup, so the failing screen is
            // captured too.
            val activity = controller.get()
            step++
            println("Activity $step: ${activity.javaClass.name}")
            screenshot(activity, "$step-${activity.javaClass.simpleName}")
            if (failure != null) {
                println("  stopped: $failure")
                throw failure
            }
            // nextStartedActivity removes the intent it returns, so each started screen is visited
            // once; the application's record is checked before the activity's.
            intent = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        }
    }

    /** Lets the app's time pass and its main thread run what it posted, the stand-in server's answers included. */
    private fun settle() {
        // 40 rounds of 500 ms give 20 s of looper time but only about 1 s of real sleep for
        // background threads.
        repeat(SETTLE_ROUNDS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SETTLE_STEP_MILLIS))
            Thread.sleep(SETTLE_PAUSE_MILLIS)
        }
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // Before layout the decor view is 0 by 0, and createBitmap rejects zero sizes, so such
        // screens get no file.
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs creates target/start on first use.
        val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
    }

    private companion object {
        const val MAX_ACTIVITIES = 8
        const val SETTLE_ROUNDS = 40
        const val SETTLE_STEP_MILLIS = 500L
        const val SETTLE_PAUSE_MILLIS = 25L
    }
}
