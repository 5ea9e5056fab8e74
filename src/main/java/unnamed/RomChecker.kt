package unnamed

/** ROM checks under another name; see [com.test.rommatch.util.RomChecker]. */
object RomChecker {

    /** Whether the phone runs the named system, such as "EMUI". */
    @JvmStatic
    fun isRom(name: String): Boolean = com.test.rommatch.util.RomChecker.isRom(name)
}
