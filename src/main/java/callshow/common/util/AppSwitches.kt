/*
 * Every switch returns the same result, RomUtils.isOppo(), so they are all on or all off together.
 */
package callshow.common.util

import com.blankj.utilcode.util.RomUtils

/**
 * Switches for the flows only OPPO's system needs: its own floating-window page and voice guide,
 * and notifications that start switched off.
 */
object AppSwitches {

    fun isOppo(): Boolean = RomUtils.isOppo()

    fun isEnabled(): Boolean = isOppo()

    fun isOpen(): Boolean = isOppo()

    fun isFlowWindowSupported(): Boolean = isOppo()

    fun isSpecialRom(): Boolean = isOppo()
}
