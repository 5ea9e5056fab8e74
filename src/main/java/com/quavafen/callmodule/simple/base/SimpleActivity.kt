/*
 * Base activity that inflates the subclass's layout, binds the layout's root view with the
 * ViewBinding type the subclass names as its type argument, and then calls initView. It is also a
 * main-thread coroutine scope, which is cancelled in onDestroy, and it hands out activity-scoped
 * ViewModels from one lazily created provider.
 */
package com.quavafen.callmodule.simple.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class SimpleActivity<T : ViewBinding>(@LayoutRes val layoutRes: Int) : AppCompatActivity(), CoroutineScope by MainScope() {
    lateinit var binding: T

    private var activityProvider: ViewModelProvider? = null

    /**
     * The provider is created on first use and reused, so each ViewModel class yields the same
     * instance for the activity's lifetime.
     */
    protected open fun <T : ViewModel> getActivityScopeViewModel(modelClass: Class<T>): T {
        if (activityProvider == null) {
            activityProvider = ViewModelProvider(this)
        }
        return activityProvider!![modelClass]
    }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutRes)
        // The first child of the content frame is the root of the layout just set, and binding is
        // assigned before initView so subclasses can use it there.
        binding = bindLayout(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        initView(savedInstanceState)
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    /** Binds [root] with the ViewBinding class that the subclass names as its type argument. */
    @Suppress("UNCHECKED_CAST")
    private fun bindLayout(root: View): T {
        var cls: Class<*> = javaClass
        while (true) {
            // For a subclass declared as SimpleActivity<SomeBinding>, the generic superclass is
            // SimpleActivity<SomeBinding>, so its first type argument is SomeBinding.
            val arg = (cls.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
            if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                return arg.getMethod("bind", View::class.java).invoke(null, root) as T
            }
            // A class with no matching type argument makes the loop step up one level, which
            // covers subclasses of concrete activities.
            cls = cls.superclass
        }
    }


}
