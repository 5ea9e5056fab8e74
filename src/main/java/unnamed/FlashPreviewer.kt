package unnamed

/**
 * Flash preview of the "zhixiao" page, whose sliders are count, speed (flash length) and
 * interval (pause); see [FlashController].
 */
object FlashPreviewer {

    @JvmStatic
    fun startPreview(count: Int, speed: Int, interval: Int, mode: Int, onFinish: () -> Unit) =
        FlashController.startFlash(count, interval, speed, mode, onFinish)

    @JvmStatic
    fun stopPreview() = FlashController.stopFlash()
}
