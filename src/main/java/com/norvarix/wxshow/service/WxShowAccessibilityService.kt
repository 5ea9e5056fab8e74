/*
 * An accessibility service whose event and interrupt callbacks take no action, so while it is
 * enabled, events and interrupt requests reach it and are dropped.
 */
package com.norvarix.wxshow.service

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/**
 * The accessibility service the WeChat call show is enabled through. The user turns it on in the
 * system settings (PermissionGuideDialog); the application starts it when it is on but not running.
 * No screen of the app consumes its events yet.
 */
class WxShowAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }
}
