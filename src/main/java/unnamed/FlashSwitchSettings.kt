package unnamed

/** The flash switch under another name; see [FlashSwitchStore]. */
object FlashSwitchSettings {

    @JvmStatic
    fun isFlashEnabled(name: String): Boolean = FlashSwitchStore.isFlashOpen(name)

    @JvmStatic
    fun setFlashEnabled(name: String, enabled: Boolean) = FlashSwitchStore.setFlashOpen(name, enabled)
}
