/*
 * Walks the user through runtime permission requests one at a time inside a full-screen dialog.
 * When the activity is created, the dialog reads the ordered permission list and an optional
 * completion callback from PermissionHelper, shows the matching HTML hint and requests the first
 * entry. Each result from PermissionMediator comes back through requestCallback, which moves index
 * on to the next permission until the list runs out. At that point it reports once to
 * finishCallback and dismisses. A denial at any step is remembered in canShowNext, so the final
 * report is granted only when no step was denied.
 */
package com.quavafen.callmodule.simple.permission

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import com.permissionx.guolindev.PermissionMediator
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callshow.StringDecoder
import unnamed.AdUtils
import unnamed.RingtoneHelper

class PermissionAskDialog : DialogFragment() {
    /**
     * Drives the chain: it receives each request result and either starts the next request or ends
     * the flow.
     */
    private lateinit var requestCallback: PermissionHelper.Callback
    /**
     * Receives the single final outcome; when PermissionHelper supplies none, a fallback is used
     * that only dismisses the dialog.
     */
    private lateinit var finishCallback: PermissionHelper.Callback
    private lateinit var toastView: TextView
    /**
     * Position of the next permission to request; it is incremented as each request starts, so
     * while a result is pending it is one past the permission being asked.
     */
    private var index = 0
    private lateinit var permissions: List<String>
    /**
     * Cleared on any denial and never set back, so a later grant can't turn the final report into
     * granted.
     */
    private var canShowNext = true
    /**
     * Maps a permission to the HTML hint shown in toastView while that permission is requested; a
     * permission missing from the map shows an empty hint.
     */
    private val messages = mutableMapOf(
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode(""),
        StringDecoder.decode("") to StringDecoder.decode("")
    )

    init {
        messages[StringDecoder.decode("")] = StringDecoder.decode("")
        messages[StringDecoder.decode("")] = StringDecoder.decode("")
    }



    /**
     * Requests one permission, adding companion permissions for some entries so they are asked in
     * the same system prompt; allGranted judges the whole group.
     */
    private fun requestPermission(permission : String){
        val list = ArrayList<String>()
        list.add(permission)

        if (permission == StringDecoder.decode("")){
            list.add(StringDecoder.decode(""))
        }
        if (permission == StringDecoder.decode("")){
            list.add(StringDecoder.decode(""))
            list.add(StringDecoder.decode(""))
            list.add(StringDecoder.decode(""))
        }
        PermissionMediator(this)
            .permissions(list)
            .request { allGranted, grantedList, deniedList ->
                if(allGranted){
                    requestCallback.granted()
                }else{
                    // index was already advanced when this request started, so index - 1 names the
                    // permission just asked; when no rationale is due after a denial, it is
                    // recorded so the next run's check can report it as force-denied.
                    if (!shouldShowRequestPermissionRationale(permissions[index - 1])){
                        RingtoneHelper.markPermanentlyDenied(permissions[index - 1], true)
                    }
                    requestCallback.denied()
                }
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_permission_request, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toastView = requireView().findViewById(R.id.tv_permission_toast)
        permissions = PermissionHelper.permissions()
        finishCallback = PermissionHelper.currentCallback() ?: object : PermissionHelper.Callback{
            override fun granted() {
                dismissAllowingStateLoss()
            }

            override fun denied() {
                dismissAllowingStateLoss()
            }

            override fun forceDenied() {
                AdUtils.onForceDenied(this)
                dismissAllowingStateLoss()
            }

        }

        requestCallback = object : PermissionHelper.Callback{
            override fun granted() {
                // Example with three permissions: the first is requested from onActivityCreated
                // and index becomes 1; the grants then request permissions[1] and permissions[2];
                // once index reaches 3, the flow ends here.
                if (permissions.size > index){
                    toastView.text = HtmlCompat.fromHtml(
                        messages[permissions[index]] ?: "",
                        HtmlCompat.FROM_HTML_MODE_LEGACY)
                    requestPermission(permissions[index++])
                }else{
                    // Reaching the end through a grant still reports denied if an earlier step was
                    // denied.
                    if (canShowNext){
                        finishCallback.granted()
                    }else{
                        finishCallback.denied()
                    }
                    dismissAllowingStateLoss()
                }
            }

            override fun denied() {
                canShowNext = false
                if (permissions.size > index){
                    toastView.text = HtmlCompat.fromHtml(
                        messages[permissions[index]] ?: "",
                        HtmlCompat.FROM_HTML_MODE_LEGACY)
                    requestPermission(permissions[index++])
                }else{
                    dismissAllowingStateLoss()
                    finishCallback.denied()
                }
            }

            override fun forceDenied() {
                AdUtils.onForceDenied(this)
            }
        }

        // An empty permission list finishes at once as granted.
        if (index >= permissions.size){
            finishCallback.granted()
            dismissAllowingStateLoss()
            return
        }

        toastView.text = HtmlCompat.fromHtml(
            messages[permissions[index]] ?: "",
            HtmlCompat.FROM_HTML_MODE_LEGACY)

        // A permission the system will no longer prompt for is reported as force-denied
        var permanentlyDenied = false

        // Only the first permission gets the permanent-denial check; later ones are requested
        // without it.
        if (ContextCompat.checkSelfPermission(requireContext(), permissions[index])
            != PackageManager.PERMISSION_GRANTED){
            if (!requireActivity().shouldShowRequestPermissionRationale(permissions[index])){
                // A missing rationale happens both before the first prompt and after a permanent
                // denial, so the stored mark from an earlier denial decides.
                permanentlyDenied = RingtoneHelper.isMarkedPermanentlyDenied(permissions[index], false)
            }
        }
        if (permanentlyDenied){
            dismissAllowingStateLoss()
            finishCallback.forceDenied()
        }else {
            requestPermission(permissions[index++])
        }
    }

    /**
     * Each tracked override calls the superclass first, then forwards the lifecycle event to
     * FragmentTrackHelper for automatic tracking.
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
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
