package unnamed

/**
 * Flash preview of the "zhixiao" page, whose sliders are count, speed (flash length) and
 * interval (pause); see [FlashController]. With the page's "call" switch off nothing flashes.
 */
object FlashPreviewer {

    @JvmStatic
    fun startPreview(count: Int, speed: Int, interval: Int, mode: Int, onFinish: () -> Unit) {
        if (!FlashSwitchStore.isFlashOpen("call")) {
            onFinish()
            return
        }
        FlashController.startFlash(count, interval, speed, mode, onFinish)
    }

    @JvmStatic
    fun stopPreview() = FlashController.stopFlash()
}
