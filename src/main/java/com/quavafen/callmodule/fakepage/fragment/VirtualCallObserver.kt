/*
 * Opens the fake incoming-call activity through ARouter each time the observed value changes.
 */
package com.quavafen.callmodule.fakepage.fragment

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The virtual call is due: opens the fake incoming-call page over the fragment's screen.
 */
class VirtualCallObserver(private val fragment: BaseFakeVirtualCallFragment<*>) : Observer<String> {

    override fun onChanged(value: String?) {
        val activity = fragment.activity ?: return
        // Skips navigation when the fragment is detached, its view isn't built yet or its activity
        // is finishing.
        if (!fragment.isViewCreated.get() || activity.isFinishing) return
        ARouter.getInstance().build("/fakepage/BaseFakeVirtualInCallActivity").navigation(activity)
    }
}
