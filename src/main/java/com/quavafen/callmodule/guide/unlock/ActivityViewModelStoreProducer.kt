/*
 * Supplies an activity's view model store, read at each call rather than captured at construction.
 */
package com.quavafen.callmodule.guide.unlock

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer constructor(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    /** Supplies the activity's [ViewModelStore]. */
    override fun invoke(): ViewModelStore = activity.viewModelStore

}
