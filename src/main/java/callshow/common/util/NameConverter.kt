/*
 * Both functions forward to PinyinUtils, so a null name gives an empty spelling and the letter
 * "#".
 */
package callshow.common.util

/**
 * Index tag of a contact name: [convert] spells it, [toText] gives its letter ([PinyinUtils]).
 */
object NameConverter {

    fun convert(name: String?): String = PinyinUtils.toPinyin(name)

    fun toText(pinyin: String?): String = PinyinUtils.firstLetter(pinyin)
}
