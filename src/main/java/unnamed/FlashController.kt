/*
 * Runs a torch rhythm on one background thread held in the volatile worker field, and starting a
 * new rhythm first interrupts the old one. The thread picks the first camera that reports a flash
 * and toggles torch mode with sleeps in between. When interrupted it turns the torch off and exits
 * without calling back.
 */
package unnamed

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Log
import com.blankj.utilcode.util.Utils

/**
 * Flashes the camera torch in a rhythm given as slider steps: [count] flashes, each lasting
 * durationStep * 100 ms, with (intervalStep + 1) * 100 ms of dark between them.
 */
object FlashController {

    private const val TAG = "FlashController"

    @Volatile
    private var worker: Thread? = null

    /**
     * Starts flashing on a worker thread, stopping any flashing before. [onFinish] runs on that
     * thread when the rhythm has run out by itself. [mode] 0 is the plain rhythm, the only one.
     */
    @JvmStatic
    fun startFlash(count: Int, intervalStep: Int, durationStep: Int, mode: Int, onFinish: () -> Unit) {
        stopFlash()
        // With the stored defaults (duration step 3, interval step 4) a flash lasts 300 ms and the
        // dark gap 500 ms, so five flashes take 4 s.
        val onMillis = durationStep * 100L
        val offMillis = (intervalStep + 1) * 100L
        val manager = Utils.getApp().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val thread = Thread({
            val cameraId = findTorchCamera(manager)
            try {
                // A count of zero or less skips the loop, so onFinish runs at once; with no flash
                // camera the sleeps still run and only the torch calls are skipped.
                repeat(count) {
                    setTorch(manager, cameraId, true)
                    Thread.sleep(onMillis)
                    setTorch(manager, cameraId, false)
                    Thread.sleep(offMillis)
                }
            } catch (e: InterruptedException) {
                setTorch(manager, cameraId, false)
                return@Thread
            }
            // Only the thread still registered as worker clears it and calls back; a thread that
            // stopFlash or a newer start has replaced stays silent.
            if (worker === Thread.currentThread()) {
                worker = null
                onFinish()
            }
        }, "flash")
        worker = thread
        thread.start()
    }

    @JvmStatic
    fun stopFlash() {
        val thread = worker ?: return
        worker = null
        thread.interrupt()
    }

    private fun findTorchCamera(manager: CameraManager): String? =
        try {
            manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
            }
        } catch (e: Exception) {
            Log.w(TAG, "no camera with a flash", e)
            null
        }

    private fun setTorch(manager: CameraManager, cameraId: String?, on: Boolean) {
        cameraId ?: return
        try {
            manager.setTorchMode(cameraId, on)
        } catch (e: Exception) {
            Log.w(TAG, "torch not available", e)
        }
    }
}
