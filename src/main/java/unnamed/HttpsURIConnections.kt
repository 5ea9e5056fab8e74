/*
 * Forwards sk unchanged to FixUtils.sk and returns its result.
 */
package unnamed

import com.application.functions.utils.FixUtils

/**
 * The key holder under another name; see [FixUtils].
 */
object HttpsURIConnections {

    @JvmStatic
    fun sk(key: String) = FixUtils.sk(key)
}
