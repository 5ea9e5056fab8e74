/*
 * Previews only when the stored "call" switch is on; otherwise it calls onFinish at once, and it
 * hands the slider values to FlashController.
 */
package unnamed

/**
 * Flash preview of a settings page whose sliders are count, speed (flash length) and
 * interval (pause); see [FlashController]. With the "call" switch off nothing flashes.
 */
object FlashPreviewer {

    @JvmStatic
    fun startPreview(count: Int, speed: Int, interval: Int, mode: Int, onFinish: () -> Unit) {
        if (!FlashSwitchStore.isFlashOpen("call")) {
            onFinish()
            return
        }
        // Speed and interval swap places here because startFlash takes the interval step before
        // the duration step.
        FlashController.startFlash(count, interval, speed, mode, onFinish)
    }

    @JvmStatic
    fun stopPreview() = FlashController.stopFlash()
}
