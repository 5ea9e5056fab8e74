/*
 * Eager singleton reached through getInstance or instance, which return the same object. Its
 * Config reads and writes a lock-screen flag in FeatureFlags, false until enable stores true.
 * isDebug is always false and adLoader always null.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.obraren.tool.utils.FeatureFlags

/**
 * Entry to the ad module's settings and its preloader.
 */
class AdManager private constructor() {

    private val config = Config()

    fun config(): Config = config

    /**
     * Returns the same object as config(), never null.
     */
    fun getConfig(): Config? = config

    /** The preloader of the next ad; the ad module here has none. */
    fun adLoader(): NextAdLoader? = null

    /** Settings of the ad module. */
    class Config internal constructor() {

        fun isDebug(): Boolean = false

        /** Whether the user has turned on the lock screen display of the module. */
        fun isEnabled(context: Context): Boolean = FeatureFlags.getBoolean(KEY_LOCK_SCREEN, false)

        fun enable(activity: Activity) {
            FeatureFlags.putBoolean(KEY_LOCK_SCREEN, true)
        }
    }

    /** Loads the next ad of a scene once the current one is done. */
    interface NextAdLoader {
        fun loadNext(activity: Activity)
    }

    companion object {
        /**
         * Key of the flag shared by isEnabled and enable.
         */
        private const val KEY_LOCK_SCREEN = "ad_manager_lock_screen_enabled"

        private val INSTANCE = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = INSTANCE

        @JvmStatic
        fun instance(): AdManager = INSTANCE
    }
}
