/*
 * Holds a view that may be null and passes it to the consumer only when it is non-null; of is the
 * only way to build one.
 */
package unnamed

import android.view.View

/**
 * Wraps a view that may be missing (a layout variant may not hold it) and hands it on only
 * when it is there.
 */
class HandlerScheduler<T : View> private constructor(private val view: T?) {

    fun ifPresent(consumer: ValueConsumer<in T>) {
        view?.let { consumer.accept(it) }
    }

    companion object {
        @JvmStatic
        fun <T : View> of(view: T?): HandlerScheduler<T> = HandlerScheduler(view)
    }
}
