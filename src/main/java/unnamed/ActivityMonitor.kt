/*
 * Fans the application's activity lifecycle callbacks out to any number of listeners. The platform
 * registration happens once, lazily, on the first addListener. Every callback except create and
 * save-state is forwarded to each listener in the order the listeners were added.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes the app's activity lifecycle events on to its listeners.
 */
object ActivityMonitor {

    /** Activity lifecycle events a listener may follow. */
    interface Listener {
        fun onActivityStarted(activity: Activity?) {}
        fun onActivityResumed(activity: Activity?) {}
        fun onActivityPaused(activity: Activity?) {}
        fun onActivityStopped(activity: Activity?) {}
        fun onActivityDestroyed(activity: Activity?) {}
    }

    /**
     * Copy-on-write iteration runs over a snapshot, so a listener added during a callback first
     * hears the next event, and no concurrent modification can occur.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var registered = false

    @JvmStatic
    @Synchronized
    fun addListener(listener: Listener) {
        // The list allows duplicates, so a listener added twice hears each event twice.
        listeners.add(listener)
        // The flag is checked under the method's lock, so the callbacks are registered only once.
        if (!registered) {
            registered = true
            Utils.getApp().registerActivityLifecycleCallbacks(Callbacks)
        }
    }

    private object Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) = listeners.forEach { it.onActivityStarted(activity) }
        override fun onActivityResumed(activity: Activity) = listeners.forEach { it.onActivityResumed(activity) }
        override fun onActivityPaused(activity: Activity) = listeners.forEach { it.onActivityPaused(activity) }
        override fun onActivityStopped(activity: Activity) = listeners.forEach { it.onActivityStopped(activity) }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) = listeners.forEach { it.onActivityDestroyed(activity) }
    }
}
