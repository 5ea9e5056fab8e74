/*
 * Drives a fix-permissions screen one permission at a time. repairPermissions opens the system
 * setting for the first permission that AccessibilityPermissionChecker does not report as granted.
 * updateList stores the list, refreshes the adapter and runs onAllGranted when every entry is
 * granted.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.Fragment
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.test.rommatch.adapters.PermissionListAdapter
import com.test.rommatch.entity.AutoPermission
import com.test.rommatch.util.PermissionManager

/**
 * Walks a permission list shown by [fragment]: opens the setting of the next permission that is
 * still off, refreshes the list, and runs [onAllGranted] once every permission is on.
 */
class PermissionOperator(
    private val adapter: PermissionListAdapter?,
    private val fragment: Fragment,
    private val onAllGranted: Runnable
) {

    private var permissions: List<AutoPermission> = emptyList()

    /**
     * Only the STATE_GRANTED result counts as granted; any other state is treated as off.
     */
    private fun isGranted(context: Context, permission: AutoPermission): Boolean =
        AccessibilityPermissionChecker.getPermissionState(context, permission.id, 2) == AccessibilityPermissionChecker.STATE_GRANTED

    /**
     * Opens the setting of the first permission of [list] that is still off. Returns false when
     * there is none left.
     */
    fun repairPermissions(list: List<AutoPermission>): Boolean {
        // A fragment with no context cannot open a setting, so this returns false as though
        // nothing were left.
        val context = fragment.context ?: return false
        val next = list.firstOrNull { !isGranted(context, it) } ?: return false
        PermissionManager.getInstance().requestPermission(fragment, REQUEST_CODE, next.id)
        return true
    }

    /** Takes [list] as the permissions to follow, then runs [onBound]. */
    fun bindPermissions(list: List<AutoPermission>, onBound: Runnable) {
        permissions = list
        onBound.run()
    }

    /** Shows the current states of [list]; runs the all-granted action when none is off. */
    fun updateList(list: List<AutoPermission>) {
        permissions = list
        adapter?.notifyDataSetChanged()
        val context = fragment.context ?: return
        // An empty list never runs onAllGranted, and a detached fragment skips the check after the
        // adapter has been refreshed.
        if (permissions.isNotEmpty() && permissions.all { isGranted(context, it) }) {
            onAllGranted.run()
        }
    }

    private companion object {
        const val REQUEST_CODE = 1001
    }
}
