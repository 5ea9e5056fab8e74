/*
 * A single-method callback, so a Kotlin lambda can stand in for it.
 */
package unnamed

/**
 * Receives the outcome of a load.
 */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
