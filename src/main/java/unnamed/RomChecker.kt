package unnamed

import com.blankj.utilcode.util.RomUtils

object RomChecker {

    /** Whether the phone runs the named system, such as "EMUI". */
    @JvmStatic
    fun isRom(name: String): Boolean =
        if (name.equals("EMUI", ignoreCase = true)) RomUtils.isHuawei()
        else RomUtils.getRomInfo().name.equals(name, ignoreCase = true)
}
