/*
 * A single-method consumer of one value, usable as a Kotlin lambda.
 */
package unnamed

/**
 * Receives one value.
 */
fun interface ValueConsumer<T> {
    fun accept(value: T)
}
