/*
 * lerp returns base + (start - end) * fraction; for example start 10, end 4, fraction 0.5 and base
 * 1 give 4.
 */
package unnamed

object MathUtils {

    /** [base] moved by the part [fraction] of the distance from [end] to [start]. */
    @JvmStatic
    fun lerp(start: Float, end: Float, fraction: Float, base: Float): Float =
        base + (start - end) * fraction
}
