/*
 * Reads and writes three integer steps per module in FeatureFlags under keys built from the module
 * name, and falls back to the defaults in code when a key is absent. initDefaults writes those
 * defaults once for "call", so later reads find stored values.
 */
package unnamed

import com.obraren.tool.utils.FeatureFlags

/**
 * The flash rhythm of a flash module, stored as slider steps: how many flashes, the pause
 * between them ((step + 1) * 100 ms) and how long each lasts (step * 100 ms); see
 * [FlashController]. Its members call the pause interval and the length speed.
 */
object FlashSettingStore {

    /** The only flash module: the flash on incoming calls. */
    private const val CALL = "call"

    /**
     * The defaults give five flashes of 300 ms with 500 ms between them.
     */
    private const val DEFAULT_COUNT = 5
    private const val DEFAULT_INTERVAL = 4
    private const val DEFAULT_DURATION = 3

    /**
     * For the module "call" the key is flash_count_call; the same prefixes serve any module name
     * passed in.
     */
    private fun countKey(name: String) = "flash_count_$name"
    private fun intervalKey(name: String) = "flash_interval_$name"
    private fun durationKey(name: String) = "flash_duration_$name"

    /** Stores the default rhythm of "call" where none is stored yet. */
    internal fun initDefaults() {
        storeIfMissing(countKey(CALL), DEFAULT_COUNT)
        storeIfMissing(intervalKey(CALL), DEFAULT_INTERVAL)
        storeIfMissing(durationKey(CALL), DEFAULT_DURATION)
    }

    private fun storeIfMissing(key: String, value: Int) {
        // A stored value below zero, like the -1 returned for a missing key, counts as missing and
        // is overwritten; zero or more is kept.
        if (FeatureFlags.getInt(key, -1) < 0) FeatureFlags.putInt(key, value)
    }

    @JvmStatic
    fun getFlashCount(name: String): Int = FeatureFlags.getInt(countKey(name), DEFAULT_COUNT)

    /** The pause between flashes. */
    @JvmStatic
    fun getFlashInterval(name: String): Int = FeatureFlags.getInt(intervalKey(name), DEFAULT_INTERVAL)

    /** How long each flash lasts. */
    @JvmStatic
    fun getFlashSpeed(name: String): Int = FeatureFlags.getInt(durationKey(name), DEFAULT_DURATION)

    internal fun setFlashCount(name: String, step: Int) = FeatureFlags.putInt(countKey(name), step)

    internal fun setFlashInterval(name: String, step: Int) = FeatureFlags.putInt(intervalKey(name), step)

    internal fun setFlashSpeed(name: String, step: Int) = FeatureFlags.putInt(durationKey(name), step)
}
