/*
 * Runs one PermissionX request for the storage permissions that fit the running Android version
 * and maps its result to exactly one of three caller callbacks.
 */
package callshow.common.util

import android.Manifest
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX

/**
 * Asks for the storage permissions.
 */
object PermissionManger {

    /**
     * Recomputed on each access: API 33 and up ask for the media audio and video permissions,
     * older versions ask for read and write external storage.
     */
    private val storagePermissions: List<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * Requests the storage permissions; exactly one callback runs: all granted, denied, or denied
     * with "don't ask again" (the system will not ask any more).
     */
    fun requestPermission(
        activity: FragmentActivity,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        onDeniedForever: () -> Unit
    ) {
        PermissionX.init(activity).permissions(storagePermissions).request { allGranted, _, deniedList ->
            when {
                allGranted -> onGranted()
                // Checked after the dialog has closed: a denied permission with no rationale to
                // show means the system will not prompt again, and one such permission is enough
                // to choose onDeniedForever.
                deniedList.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> onDeniedForever()
                else -> onDenied()
            }
        }
    }
}
