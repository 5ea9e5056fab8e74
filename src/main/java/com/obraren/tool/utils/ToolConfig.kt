/*
 * Holds the channel as a process-wide mutable string, empty until it is assigned.
 */
package com.obraren.tool.utils

/**
 * Settings the application hands to the tool module at start.
 */
object ToolConfig {

    @JvmStatic
    var channel: String = ""
}
