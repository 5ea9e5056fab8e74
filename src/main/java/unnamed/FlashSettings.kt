package unnamed

/**
 * The flash rhythm under two sets of names; see [FlashSettingStore]. The "zhixiao" page calls
 * count, length and pause background, active and level.
 */
object FlashSettings {

    @JvmStatic
    fun init() = FlashSettingStore.initDefaults()

    @JvmStatic
    fun initDefaults() = FlashSettingStore.initDefaults()

    @JvmStatic
    fun getFlashCount(name: String): Int = FlashSettingStore.getFlashCount(name)

    @JvmStatic
    fun getFlashInterval(name: String): Int = FlashSettingStore.getFlashInterval(name)

    @JvmStatic
    fun getFlashDuration(name: String): Int = FlashSettingStore.getFlashSpeed(name)

    @JvmStatic
    fun saveFlashCount(name: String, step: Int) = FlashSettingStore.setFlashCount(name, step)

    @JvmStatic
    fun saveFlashInterval(name: String, step: Int) = FlashSettingStore.setFlashInterval(name, step)

    @JvmStatic
    fun saveFlashDuration(name: String, step: Int) = FlashSettingStore.setFlashSpeed(name, step)

    @JvmStatic
    fun getBackground(name: String): Int = FlashSettingStore.getFlashCount(name)

    @JvmStatic
    fun getActive(name: String): Int = FlashSettingStore.getFlashSpeed(name)

    @JvmStatic
    fun getLevel(name: String): Int = FlashSettingStore.getFlashInterval(name)

    @JvmStatic
    fun saveBackground(name: String, step: Int) = FlashSettingStore.setFlashCount(name, step)

    @JvmStatic
    fun saveActive(name: String, step: Int) = FlashSettingStore.setFlashSpeed(name, step)

    @JvmStatic
    fun saveLevel(name: String, step: Int) = FlashSettingStore.setFlashInterval(name, step)
}
