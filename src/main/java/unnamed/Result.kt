/*
 * Pairs a value with a success flag; because failure() is the only factory, getOrDefault always
 * returns the given default.
 */
package unnamed

/**
 * The outcome of a load: a value, or none when the load failed.
 */
class Result private constructor(private val value: Any?, private val succeeded: Boolean) {

    fun getOrDefault(defaultValue: Any?): Any? = if (succeeded) value else defaultValue

    companion object {
        @JvmStatic
        fun failure(): Result = Result(null, false)
    }
}
