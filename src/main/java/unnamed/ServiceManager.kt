/*
 * Gives out one shared MainService through a process-wide singleton; each getMainPage call returns
 * a new MainPage holding MainActivity's class.
 */
package unnamed

import com.quavafen.callshow.main.MainActivity

/**
 * Services other modules reach the app's main module through.
 */
class ServiceManager private constructor() {

    private val mainService = MainService()

    fun getMainService(): MainService = mainService

    class MainService internal constructor() {
        /** The app's main page. */
        fun getMainPage(): MainPage = MainPage(MainActivity::class.java)
    }

    /** A page of the app; [javaClass] is the activity that shows it. */
    class MainPage(val javaClass: Class<*>)

    companion object {
        private val INSTANCE = ServiceManager()

        @JvmStatic
        fun getInstance(): ServiceManager = INSTANCE
    }
}
