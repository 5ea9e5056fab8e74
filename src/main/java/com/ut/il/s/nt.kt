package com.ut.il.s

/**
 * Holds the key installed at application start.
 */
object nt {

    private var key: String? = null

    @JvmStatic
    fun sk(key: String) {
        this.key = key
    }
}
