/*
 * Helpers that pass values into a fragment's arguments Bundle and read them back through a
 * delegated property; putArguments is the single writer that the aliases forward to.
 */
package callshow.common.util.ext

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass

/** Adds [pairs] to the fragment's arguments, creating them if needed. */
fun Fragment.putArguments(vararg pairs: Pair<String, Any?>) {
    // The new Bundle is attached before it is filled, so the writes below land in the fragment's
    // arguments.
    val args = arguments ?: Bundle().also { arguments = it }
    // Keys that already exist are replaced by the new pairs; other keys stay.
    args.putAll(bundleOf(*pairs))
}

fun Fragment.putArgument(pair: Pair<String, Any?>) = putArguments(pair)

fun Fragment.addArgs(vararg pairs: Pair<String, Any?>) = putArguments(*pairs)

fun Fragment.arguments(vararg pairs: Pair<String, Any?>) = putArguments(*pairs)

/**
 * A fragment argument, read on each access; a missing argument gives the type's empty value
 * (false, 0, ""), or null for other types.
 */
inline fun <reified T> params(key: String): ReadOnlyProperty<Fragment, T> = ReadOnlyProperty { fragment, _ ->
    val value = fragment.arguments?.get(key)
    // A stored value of the wrong type also gives the empty value: a String "5" read as Int gives
    // 0.
    if (value is T) value else emptyValue(T::class) as T
}

/**
 * PublishedApi lets the public inline params call this internal function from other modules.
 */
@PublishedApi
internal fun emptyValue(type: KClass<*>): Any? = when (type) {
    Boolean::class -> false
    Int::class -> 0
    Long::class -> 0L
    Float::class -> 0f
    Double::class -> 0.0
    String::class -> ""
    else -> null
}
