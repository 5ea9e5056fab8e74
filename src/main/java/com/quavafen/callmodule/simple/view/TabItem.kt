/*
 * Immutable description of one bottom tab; createFragment runs the factory on every call, so the
 * caller decides when a fragment is made and whether one is reused.
 */
package com.quavafen.callmodule.simple.view

import androidx.fragment.app.Fragment

/**
 * One bottom tab: its fragment tag, text, icons (resources, or urls when no resource), sizes and text colours,
 * and the factory of the fragment it shows.
 */
class TabItem(
    val tag: String,
    val text: String,
    val normalIconRes: Int = 0,
    val focusIconRes: Int = 0,
    val normalUrl: String = "",
    val focusUrl: String = "",
    val bottomSpacing: Int = 0,
    val iconSize: Int = 0,
    val normalTextColor: Int = 0,
    val selectedTextColor: Int = 0,
    private val fragmentFactory: () -> Fragment
) {
    fun createFragment(): Fragment = fragmentFactory()
}
