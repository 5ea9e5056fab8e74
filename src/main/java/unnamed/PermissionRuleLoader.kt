/*
 * Answers every load with a failed Result at once, on the calling thread, so getOrDefault hands
 * the caller back its own default.
 */
package unnamed

import android.content.Context

/**
 * Loads the permission rules of this phone model: rule name to permission ids.
 */
object PermissionRuleLoader {

    /**
     * No rule source is set up in this build, so the load fails and the caller keeps its
     * default permission list.
     */
    @JvmStatic
    fun load(context: Context, callback: ResultCallback<Result>) {
        callback.onResult(Result.failure())
    }
}
