/*
 * Supplies an activity's default view model factory, read only when invoked, so the activity can
 * be fully created by then.
 */
package com.quavafen.callmodule.guide.unlock

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer constructor(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    /** Supplies the activity's default [ViewModelProvider.Factory]. */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory

}
