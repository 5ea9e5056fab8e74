/*
 * Reads the build properties, the file system and one reflective call to classify the device.
 * isDeviceSupported is true only when no emulator marker and no su binary is found; the type and
 * line checks compare RomUtils results or the brand and manufacturer names with fixed strings,
 * ignoring case.
 */
package callshow.common.util

import android.os.Build
import com.blankj.utilcode.util.RomUtils
import java.io.File

/**
 * Device checks from the build properties.
 */
object DeviceChecker {

    /**
     * An su binary at any one of these paths counts as rooted.
     */
    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    )

    fun isEmulator(): Boolean {
        // Any single marker, for example a HARDWARE of "ranchu", makes it an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE == "goldfish"
                || Build.HARDWARE == "ranchu"
                || Build.PRODUCT.startsWith("sdk")
    }

    /** True if an su binary is present. */
    fun isRooted(): Boolean = suPaths.any { File(it).exists() }

    /** A real, unmodified phone. */
    @JvmStatic
    fun isDeviceSupported(): Boolean = !isEmulator() && !isRooted()

    /**
     * Same result as isDeviceSupported.
     */
    fun supportsRuyi(): Boolean = isDeviceSupported()

    /** Huawei or Honor. */
    fun isTypeA(): Boolean = RomUtils.isHuawei() || isMaker("honor")

    /** Xiaomi. */
    fun isTypeB(): Boolean = RomUtils.isXiaomi()

    /** OPPO or vivo. */
    fun isTypeC(): Boolean = RomUtils.isOppo() || RomUtils.isVivo()

    /** Huawei's HarmonyOS, which reports itself through BuildEx.getOsBrand(). */
    fun isHarmony(): Boolean {
        // A missing class or method throws a ReflectiveOperationException and gives false; a
        // non-String result turns into null, which never equals "harmony", so it also gives false.
        return try {
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(buildEx.getMethod("getOsBrand").invoke(null) as? String, ignoreCase = true)
        } catch (e: ReflectiveOperationException) {
            false
        }
    }

    // Device lines with their own permission-list page, told by brand or manufacturer name.

    fun isAiXuanDevice(): Boolean = isMaker("aixuan")

    /**
     * Same result as isAiXuanDevice.
     */
    fun isXuan(): Boolean = isAiXuanDevice()

    fun isBeiXiangDevice(): Boolean = isMaker("beixiang")

    fun isSiJi(): Boolean = isMaker("siji")

    fun isAiXiu(): Boolean = isMaker("aixiu")

    fun isQingKong(): Boolean = isMaker("qingkong")

    fun isLiuXing(): Boolean = isMaker("liuxing")

    fun isXingGuang(): Boolean = isMaker("xingguang")

    fun isChenLu(): Boolean = isMaker("chenlu")

    fun isWeiLan(): Boolean = isMaker("weilan")

    fun isDuoTing(): Boolean = isMaker("duoting")

    private fun isMaker(name: String): Boolean {
        // Brand or manufacturer may match; "HONOR" and "honor" count alike.
        return Build.BRAND.equals(name, ignoreCase = true) || Build.MANUFACTURER.equals(name, ignoreCase = true)
    }
}
