/*
 * A concrete launcher widget that takes all its behaviour from LaunchWidgetProvider.
 */
package com.xm.widget

class Widget1x1 : LaunchWidgetProvider()
