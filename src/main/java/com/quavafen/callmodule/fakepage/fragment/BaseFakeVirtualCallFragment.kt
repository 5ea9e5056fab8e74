/*
 * Serves as a base for fragments that, once their view exists, subscribe a VirtualCallObserver
 * holding this fragment to an EventBus key decoded by StringDecoder, scoped to the view's
 * lifecycle. Constants holds decoded strings that anyone can read but only code inside the object
 * can set.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment
import com.obraren.tool.core.bus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseFakeVirtualCallFragment<VB : ViewBinding> : AbstractFragment<VB>() {

    /**
     * Starts true, and is internal so code in the same module can read or flip it atomically.
     */
    internal val isViewCreated = AtomicBoolean(true)

    object Constants {
        // Runs before the property initializers below, because object initialization follows
        // textual order.
        init {
            // decoded values are discarded
            StringDecoder.decode("")
            StringDecoder.decode("")
            StringDecoder.decode("")
        }

        var firstString: String = StringDecoder.decode("")
            private set

        var secondString: String = StringDecoder.decode("")
            private set

        var thirdString: String = StringDecoder.decode("")
            private set

        var isEnabled = true
            private set
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The super call runs first so the base fragment's setup completes before the subscription
        // is added.
        EventBus.observe(StringDecoder.decode(""), viewLifecycleOwner, VirtualCallObserver(this))
    }

}
