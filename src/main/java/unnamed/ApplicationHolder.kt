/*
 * The instance method init stores into a shared volatile companion field. All three accessors
 * therefore return the same value, which is null before init.
 */
package unnamed

import android.app.Application

/**
 * Holds the Application, handed over once when the app starts.
 */
class ApplicationHolder {

    fun init(application: Application) {
        app = application
    }

    companion object {
        @Volatile
        private var app: Application? = null

        @JvmStatic
        fun get(): Application? = app

        @JvmStatic
        fun getApplication(): Application? = app

        val application: Application?
            @JvmName("application") get() = app
    }
}
