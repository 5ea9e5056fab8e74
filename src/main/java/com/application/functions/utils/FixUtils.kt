/*
 * Keeps one string, set through sk, in a process-wide object; each call replaces the last value.
 */
package com.application.functions.utils

/**
 * Holds the key installed at application start.
 */
object FixUtils {

    private var key: String? = null

    @JvmStatic
    fun sk(key: String) {
        this.key = key
    }
}
