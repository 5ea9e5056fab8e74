/*
 * A concrete launcher widget that inherits all its behaviour from LaunchWidgetProvider.
 */
package com.xm.widget

class WidgetCall : LaunchWidgetProvider()
