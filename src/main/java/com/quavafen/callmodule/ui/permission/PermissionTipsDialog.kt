/*
 * Full-screen, title-less dialog fragment that renders a permission tip written in HTML. The first
 * tip comes from the fragment arguments and is shown once the view exists. handleShowTipsByHtml
 * can later replace it with new HTML text. The lifecycle overrides forward visibility changes to
 * the Sensors Data fragment tracker.
 */
package com.quavafen.callmodule.ui.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder

/**
 * 权限开启窗口
 */
class PermissionTipsDialog : DialogFragment() {

    /**
     * Assigned in onViewCreated; until then handleShowTipsByHtml has nothing to update.
     */
    private lateinit var tvPermission: TextView

    // Read lazily from the fragment arguments
    private val firstTip: String by StringDecoder.decode("").let { key ->
        lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as String }
    }

    /**
     * Content passed before the view is created is dropped, not queued. It is parsed in legacy
     * mode, which separates block elements with blank lines.
     */
    fun handleShowTipsByHtml(content: String) {
        if (::tvPermission.isInitialized) {
            tvPermission.text = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog window is created, or the full-screen
        // theme would not apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_permission_request, container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvPermission = requireView().findViewById(R.id.tv_permission_toast)
        tvPermission.text = HtmlCompat.fromHtml(firstTip, HtmlCompat.FROM_HTML_MODE_LEGACY)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Each tracking override calls super first and then reports the new state to the tracker.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
