/*
 * Base fragment that has subclasses build their ViewBinding and views, acts as a main-thread
 * coroutine scope cancelled in onDestroy, and tracks whether it is visible to the user. Resume,
 * pause, hidden changes and the visible hint all feed two checks. These checks flip a flag, run
 * lazyLoad on the first visible change, call the visible or hide hook once per change, and pass
 * the same check down to child SimpleFragments. Each lifecycle event is also reported to the
 * Sensors Data tracking helper.
 */
package com.quavafen.callmodule.simple.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class SimpleFragment<V : ViewBinding> : Fragment(), CoroutineScope by MainScope() {

    /**
     * Stays true until the first visible change, so lazyLoad runs at most once per instance.
     */
    private var mIsFragmentVisibleFirst = true
    /**
     * Current visibility, which is checked in both directions, so repeated show or hide events
     * trigger each hook only once per change.
     */
    private var mIsFragmentVisible = false

    lateinit var binding: V

    private var activityProvider: ViewModelProvider? = null

    private var fragmentProvider: ViewModelProvider? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initBinding must assign binding, or reading the lateinit root here throws.
        initBinding(inflater, container)
        return binding.root
    }


    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    open fun onVisible() {
    }

    open fun onInvisible() {
    }


    open fun lazyLoad() {}

    open fun onVisibleFirst() {
    }

    open fun onVisibleExceptFirst() {
    }

    open fun doFragmentVisible() {}
    open fun doFragmentHide() {}

    private fun determineFragmentVisible() {
        //如果父Fragment是不可见的，那么就不需要走下面的逻辑
        val parentFragment = parentFragment
        // A child waits while its parent SimpleFragment is not visible, and the parent runs this
        // check on its children once it becomes visible.
        if (parentFragment != null && parentFragment is SimpleFragment<*> && !parentFragment.isVisibleToUser()) {
            return
        }
        // Only counts as visible when resumed, not hidden and hinted visible
        if (isResumed && !isHidden && userVisibleHint && !mIsFragmentVisible) {
            // Reached only when the fragment is resumed, not hidden and hinted visible. For
            // example, a pager page hinted visible before it resumes does nothing here, and its
            // later onResume makes the change and runs lazyLoad.
            mIsFragmentVisible = true
            if (mIsFragmentVisibleFirst) {
                mIsFragmentVisibleFirst = false
                lazyLoad()
            }
            doFragmentVisible()
            // Children are checked after this flag is set, so their parent check passes.
            determineChildFragmentVisible()
        }
    }

    private fun determineChildFragmentVisible() {
        // 逐级去判断子 Fragment 是否可见
        val childFragmentManager: FragmentManager = getChildFragmentManager()
        for (fragment in childFragmentManager.fragments) {
            if (fragment is SimpleFragment<*>) {
                fragment.determineFragmentVisible()
            }
        }
    }

    private fun determineFragmentInvisible() {
        if (mIsFragmentVisible) {
            mIsFragmentVisible = false
            doFragmentHide()
            determineChildFragmentInvisible()
        }
    }

    private fun determineChildFragmentInvisible() {
        // 逐级去设置子 Fragment 不可见
        val childFragmentManager: FragmentManager = getChildFragmentManager()
        for (fragment in childFragmentManager.fragments) {
            if (fragment is SimpleFragment<*>) {
                fragment.determineFragmentInvisible()
            }
        }
    }


    open fun isVisibleToUser(): Boolean {
        return mIsFragmentVisible
    }


    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            determineFragmentInvisible()
        } else {
            determineFragmentVisible()
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            determineFragmentVisible()
        } else {
            determineFragmentInvisible()
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }


    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        // Pausing makes this fragment, and through it its visible children, invisible.
        determineFragmentInvisible()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        determineFragmentVisible()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroy() {
        // Coroutines stay active across view recreation and stop only when the fragment itself is
        // destroyed.
        cancel()
        super.onDestroy()
    }

    /**
     * Shares ViewModels with the host activity and its other fragments, and requireActivity throws
     * if the fragment is not attached.
     */
    protected open fun <T : ViewModel> getActivityScopeViewModel(modelClass: Class<T>): T {
        if (activityProvider == null) {
            activityProvider = ViewModelProvider(requireActivity())
        }
        return activityProvider!![modelClass]
    }

    /**
     * Scoped to this fragment, so the ViewModel lives until the fragment is destroyed for good.
     */
    protected open fun <T : ViewModel> getFragmentScopeViewModel(modelClass: Class<T>): T {
        if (fragmentProvider == null) {
            fragmentProvider = ViewModelProvider(this)
        }
        return fragmentProvider!![modelClass]
    }

    /**
     * Lets callers check first, since reading binding before initBinding assigns it throws.
     */
    fun isBindingInitialised(): Boolean {
        return ::binding.isInitialized
    }


    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?)

    abstract fun initView()


}
