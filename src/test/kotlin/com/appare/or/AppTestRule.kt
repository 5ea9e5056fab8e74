/*
 * Prepares process-wide state before each test. SERVER is started once per JVM and shared by every
 * test, so before() resets its failure switch and its record of received requests. It also
 * rewrites ARouter's cached route list and clears ARouter's initialised flags, so the next
 * Application initialises ARouter again. Tests read the server through the server property and use
 * waitUntil to poll for asynchronous results.
 */
package com.appare.or

import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import org.robolectric.RuntimeEnvironment
import java.nio.file.Files

/**
 * The host's part of every test: the stand-in server (the app's server setting pointed at it), and ARouter's route cache
 * filled before the Application starts (on a device the APK build registers the generated route classes;
 * here nothing can scan the dex). Tests run with lazyApplication=ON, so the Application is created after this.
 */
class AppTestRule : ExternalResource() {

    /**
     * Every rule instance returns the same server; the first access anywhere starts it.
     */
    val server: StubServer get() = SERVER

    override fun before() {
        // This first touch of SERVER also sets the server system property before the Application
        // exists.
        SERVER.failing = false
        SERVER.received.clear()
        fillRouteCache()
        // each test is a new start of the app: ARouter initialises again, with this test's Application
        listOf("ARouter", "_ARouter").forEach {
            // hasInit is static, hence the null receiver; if either class or the field is absent,
            // forName or getDeclaredField throws and every test fails.
            Class.forName("com.alibaba.android.arouter.launcher.$it").getDeclaredField("hasInit")
                .apply { isAccessible = true }.setBoolean(null, false)
        }
    }

    /** Runs the main looper, letting real time pass for the network threads, until [done] holds. */
    fun waitUntil(done: () -> Boolean) {
        // At most 100 rounds with 20 ms sleeps, about 2 s of real time. done() is checked after
        // each idle, so a condition that already holds returns after one round.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached")
    }

    companion object {
        // a free port, so that test runs on one machine don't collide; the app's setting points at it
        private val SERVER: StubServer by lazy {
            // Port 0 lets the system pick any free port; a trailing slash is appended to the
            // address.
            StubServer.start(0).also { System.setProperty("callshow.server", it.address() + "/") }
        }

        fun fillRouteCache() {
            val prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.appare.or-dataDir").resolve("shared_prefs")
            Files.createDirectories(prefs)
            // Three kinds times two modules gives six candidate names such as ARouter$$Root$$app;
            // those not on the classpath are dropped.
            val routes = listOf("Root", "Providers", "Interceptors")
                .flatMap { kind -> listOf("app", "arouterapi").map { "com.alibaba.android.arouter.routes.ARouter\$\$$kind\$\$$it" } }
                .filter { runCatching { Class.forName(it) }.isSuccess }
            val xml = buildString {
                append("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n")
                append("<set name=\"ROUTER_MAP\">")
                routes.forEach { append("<string>").append(it).append("</string>") }
                append("</set>\n")
                append("<string name=\"LAST_VERSION_NAME\">1.0</string>\n")
                append("<int name=\"LAST_VERSION_CODE\" value=\"1\" />\n</map>\n")
            }
            // The file is rewritten on every call, so each test starts from the same cache.
            Files.writeString(prefs.resolve("SP_AROUTER_CACHE.xml"), xml)
        }
    }
}
