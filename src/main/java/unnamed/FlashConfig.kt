package unnamed

/** The flash rhythm under other names (delay = pause); see [FlashSettingStore]. */
object FlashConfig {

    @JvmStatic
    fun initialize() = FlashSettingStore.initDefaults()

    @JvmStatic
    fun getCount(name: String): Int = FlashSettingStore.getFlashCount(name)

    @JvmStatic
    fun getDelay(name: String): Int = FlashSettingStore.getFlashInterval(name)

    @JvmStatic
    fun getDuration(name: String): Int = FlashSettingStore.getFlashSpeed(name)

    @JvmStatic
    fun setCount(name: String, step: Int) = FlashSettingStore.setFlashCount(name, step)

    @JvmStatic
    fun setDelay(name: String, step: Int) = FlashSettingStore.setFlashInterval(name, step)

    @JvmStatic
    fun setDuration(name: String, step: Int) = FlashSettingStore.setFlashSpeed(name, step)
}
