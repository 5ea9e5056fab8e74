/*
 * Keeps one boolean per module in FeatureFlags under key_module_switch_ plus the module name; a
 * switch that was never written reads as off.
 */
package unnamed

import com.obraren.tool.utils.FeatureFlags

/**
 * The on/off switch of a flash module (such as "call", the flash on incoming calls).
 */
object FlashSwitchStore {

    private fun key(name: String) = "key_module_switch_$name"

    @JvmStatic
    fun isFlashOpen(name: String): Boolean = FeatureFlags.getBoolean(key(name), false)

    internal fun setFlashOpen(name: String, open: Boolean) {
        FeatureFlags.putBoolean(key(name), open)
    }
}
