/*
 * Each public request picks a permission set, finds a FragmentActivity and hands the set to
 * PermissionX. The outcome is stored as a boolean in PreferenceStore under the caller's key and
 * then reported to the callback.
 */
package unnamed

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.permissionx.guolindev.PermissionX

/**
 * Asks for the permissions of the flash module. The outcome of each request is kept under
 * the caller's key.
 */
object PermissionHelper {

    /** Hears the outcome of a request. */
    abstract class Callback {
        abstract fun onGranted()

        open fun onDenied() {}
    }

    abstract class PermissionCallback : Callback()

    /**
     * requestPermission and requestFlashPermission both ask for this same pair.
     */
    private val FLASH_PERMISSIONS = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)

    private val CONTACT_PERMISSIONS = listOf(Manifest.permission.READ_CONTACTS)

    /** The permissions the flash on incoming calls needs. */
    @JvmStatic
    fun requestPermission(context: Context, cacheKey: String, callback: Callback) =
        request(context, FLASH_PERMISSIONS, cacheKey, callback)

    @JvmStatic
    fun requestFlashPermission(context: Context, cacheKey: String, callback: Callback) =
        request(context, FLASH_PERMISSIONS, cacheKey, callback)

    /** Reading contacts, to choose whose calls flash. */
    @JvmStatic
    fun requestContactPermission(context: Context, cacheKey: String, callback: Callback) =
        request(context, CONTACT_PERMISSIONS, cacheKey, callback)

    private fun request(context: Context, permissions: List<String>, cacheKey: String, callback: Callback) {
        /**
         * The given context is used when it is a FragmentActivity, and otherwise the top activity;
         * if neither fits, the request is denied at once and nothing is saved.
         */
        val activity = context as? FragmentActivity ?: ActivityUtils.getTopActivity() as? FragmentActivity
        if (activity == null) {
            callback.onDenied()
            return
        }
        /**
         * allGranted is true only when every permission of the set was granted, so a single
         * refusal stores false and calls onDenied.
         */
        PermissionX.init(activity).permissions(permissions).request { allGranted, _, _ ->
            PreferenceStore.putBoolean(cacheKey, allGranted)
            if (allGranted) callback.onGranted() else callback.onDenied()
        }
    }
}
