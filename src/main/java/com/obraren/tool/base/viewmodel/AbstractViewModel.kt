package com.obraren.tool.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Base of the module's view models.
 */
abstract class AbstractViewModel : ViewModel()
