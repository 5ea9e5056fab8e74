/*
 * Reads the channel from ToolConfig, giving an empty string when none is set.
 */
package unnamed

import android.content.Context
import com.obraren.tool.utils.ToolConfig

/**
 * The distribution channel the app was built for.
 */
object ChannelUtils {

    @JvmStatic
    fun getChannel(context: Context): String = ToolConfig.channel ?: ""
}
