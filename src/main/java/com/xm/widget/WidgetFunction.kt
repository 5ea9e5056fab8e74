/*
 * A concrete launcher widget whose behaviour comes entirely from LaunchWidgetProvider.
 */
package com.xm.widget

class WidgetFunction : LaunchWidgetProvider()
