/*
 * Arms the setting guide for the main screen, unless the loaded guide config list is empty.
 */
package com.quavafen.callmodule.guide

/**
 * Starts the new-user guide; the guide config from the server can switch it off.
 */
class GuideManager {

    private var configList: List<*>? = null

    fun setConfigList(configList: List<*>?) {
        this.configList = configList
    }

    /** Lets the guide open unless the loaded config is empty. */
    fun startGuide() {
        // A null list, meaning none was set, still lets the guide start; only an empty list stops
        // it.
        if (configList?.isEmpty() == true) return
        showGuidePermission()
    }

    companion object {
        /** Lets the main screen open the setting guide for a new user who has set no theme yet. */
        @JvmStatic
        fun showGuidePermission() {
            if (GuideConfig.isEnabled()) {
                GuideConfig.setPending(true)
            }
        }
    }
}
