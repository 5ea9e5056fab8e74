/*
 * Builds toString texts in steps on one StringBuilder. newBuilder starts it with a prefix, and
 * each append call adds a value and the text after it, then returns the same builder for chaining.
 * appendLongAndClose or finish adds the last value and the closing char and returns the String.
 */
package unnamed

/**
 * Pieces of generated toString() texts: each appends a value and the text that follows it.
 */
object ToStringHelper {

    @JvmStatic
    fun newBuilder(prefix: String): StringBuilder = StringBuilder(prefix)

    /**
     * A null value is appended as the text null.
     */
    @JvmStatic
    fun appendString(builder: StringBuilder, value: String?, next: String): StringBuilder =
        builder.append(value).append(next)

    @JvmStatic
    fun appendInt(builder: StringBuilder, value: Int, next: String): StringBuilder =
        builder.append(value).append(next)

    @JvmStatic
    fun appendIntField(builder: StringBuilder, value: Int, next: String): StringBuilder =
        appendInt(builder, value, next)

    @JvmStatic
    fun appendBoolean(builder: StringBuilder, value: Boolean, next: String): StringBuilder =
        builder.append(value).append(next)

    @JvmStatic
    fun appendLongAndClose(builder: StringBuilder, value: Long, end: Char): String =
        builder.append(value).append(end).toString()

    @JvmStatic
    fun finish(builder: StringBuilder, value: Boolean, end: Char): String =
        builder.append(value).append(end).toString()

    @JvmStatic
    fun concat(first: String, second: String, third: String): String = first + second + third
}
