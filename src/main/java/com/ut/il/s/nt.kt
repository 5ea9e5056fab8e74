/*
 * Its static sk only forwards the key to FixUtils.sk and returns that result.
 */
package com.ut.il.s

import com.application.functions.utils.FixUtils

/**
 * The key holder under another name; see [FixUtils].
 */
object nt {

    @JvmStatic
    fun sk(key: String) = FixUtils.sk(key)
}
