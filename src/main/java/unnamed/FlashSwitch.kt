package unnamed

/** The flash switch under another name; see [FlashSwitchStore]. */
object FlashSwitch {

    @JvmStatic
    fun isEnabled(name: String): Boolean = FlashSwitchStore.isFlashOpen(name)

    @JvmStatic
    fun setEnabled(name: String, enabled: Boolean) = FlashSwitchStore.setFlashOpen(name, enabled)
}
