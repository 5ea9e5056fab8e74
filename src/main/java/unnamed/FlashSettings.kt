package unnamed

/** The flash rhythm under other names; see [FlashSettingStore]. */
object FlashSettings {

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
}
