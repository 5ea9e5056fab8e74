/*
 * Derives an index letter from a contact name: toPinyin only trims and upper-cases, and
 * firstLetter keeps an ASCII letter or falls back to OTHER.
 */
package callshow.common.util

import java.util.Locale

/**
 * Letters for the A–Z index of contact names.
 */
object PinyinUtils {

    /** Letter of the names that do not start with A–Z. */
    const val OTHER = "#"

    /** The latin spelling of [name]; names are taken as written, upper-cased. */
    fun toPinyin(name: String?): String = name?.trim()?.uppercase(Locale.ROOT) ?: ""

    /** "A".."Z" for a spelling that starts with that letter, else [OTHER]. */
    fun firstLetter(pinyin: String?): String {
        val first = pinyin?.firstOrNull() ?: return OTHER
        // Null or empty gives "#"; " bob " becomes "BOB" and then "B"; "9lives" gives "#".
        return if (first in 'A'..'Z' || first in 'a'..'z') first.uppercaseChar().toString() else OTHER
    }
}
