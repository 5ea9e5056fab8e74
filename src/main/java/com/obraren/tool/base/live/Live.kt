/*
 * Wraps one MutableLiveData and filters nulls at each observer, so null can be stored but is never
 * delivered.
 */
package com.obraren.tool.base.live

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obraren.tool.utils.HandlerUtils

/**
 * A LiveData holder whose observers only receive non-null values.
 * The value can be set from any thread: at once on the main thread, posted from others.
 */
class Live<T> {

    private val data = MutableLiveData<T>()

    var value: T?
        get() = data.value
        set(value) {
            // The setter uses setValue or postValue depending on the thread. A value set from
            // another thread shows in the getter only after the main thread runs the post.
            @Suppress("UNCHECKED_CAST")
            if (HandlerUtils.isMainThread()) data.value = value as T else data.postValue(value as T)
        }

    fun postValue(value: T) {
        // Several posts made before the main thread runs them reach observers as the last value
        // only.
        data.postValue(value)
    }

    fun observe(owner: LifecycleOwner, block: (T & Any) -> Unit) {
        data.observe(owner) { value -> if (value != null) block(value) }
    }

    /**
     * Observes with no lifecycle; hand the returned observer to [removeObserver] when done.
     */
    fun observeForever(block: (T & Any) -> Unit): Observer<T> {
        val observer = Observer<T> { value -> if (value != null) block(value) }
        data.observeForever(observer)
        return observer
    }

    fun removeObserver(observer: Observer<T>) {
        data.removeObserver(observer)
    }
}
