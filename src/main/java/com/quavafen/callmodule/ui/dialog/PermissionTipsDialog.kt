/*
 * Presents a dialog that lists the selected permissions after filtering them, and lets the user
 * close it or start a repair flow. init filters the list through AccessibilityPermissionChecker
 * and hands it to a PermissionListAdapter. onResume then lazily builds a PermissionOperator over
 * that adapter and binds and refreshes the same list, so init must run before onResume. When
 * repairPermissions returns false, or the operator's completion callback fires,
 * onAllPermissionsOpen runs the caller's runnable and then dismisses. Every dismissal posts event
 * 1 and records a click event.
 */
package com.quavafen.callmodule.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.imusic.ringshow.accessibilitysuper.permissionfix.AccessibilityPermissionChecker
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.R
import com.test.rommatch.adapters.PermissionListAdapter
import com.test.rommatch.dialog.PermissionRetainDialog
import com.test.rommatch.entity.AutoPermission
import com.test.rommatch.util.PermissionHelper
import com.test.rommatch.util.PermissionManager
import com.xm.ark.base.common.EventBusUtil

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import unnamed.AdPolicy
import unnamed.AdUtils
import unnamed.PermissionOperator

class PermissionTipsDialog : BaseDialog {
    companion object {
        // The comparison result is not used; the count is always 0.
        val RETAIN_CLOSE_COUNT: Int = run {
            TextUtils.equals(StringDecoder.decode(""), AdPolicy.getCurrentValue())
            0
        }

        /**
         * Opens PermissionRetainDialog with the given runnable rather than an instance of this
         * class, then reports an event whose JSON body has two fields, one holding 15. A
         * JSONException from put is only printed, so the report is still sent with whatever fields
         * were added.
         */
        fun show(activity: FragmentActivity?, runnable: Runnable?) {
            PermissionRetainDialog.show(activity, runnable)

            val adId = StringDecoder.decode("")
            val jsonObject = JSONObject()
            try {
                jsonObject.put(StringDecoder.decode(""), adId)
                jsonObject.put(StringDecoder.decode(""), 15)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AdUtils.reportEvent(StringDecoder.decode(""), jsonObject)
        }
    }

    /**
     * Starts as PermissionHelper's selected permissions; init replaces it with the filtered list,
     * and that same reference is passed to the adapter and the operator.
     */
    private var permissionList: ArrayList<AutoPermission> = PermissionHelper.getSelectedPermissions()
    private var mCurrentPermission: AutoPermission? = null
    /**
     * Set through setRunnable and run only when all permissions count as open; if it is null,
     * completion just dismisses.
     */
    private var runnable: Runnable? = null
    /**
     * Built on the first onResume and null until then, so a repair click before that does nothing.
     */
    private var mPermissionOperatingUtil: PermissionOperator? = null
    private var mAdapter: PermissionListAdapter? = null

    private var dialog: AlertDialog? = null

    constructor() : super()

    constructor(activity: FragmentActivity?) : super(activity)

    /**
     * The runnable runs before dismiss, so the caller's work happens while the dialog is still
     * attached.
     */
    private fun onAllPermissionsOpen() {
        runnable?.run()
        dismiss()
    }

    private fun trackCSAppDialogClick(element_content: String?) {
        AdUtils.trackEvent(StringDecoder.decode(""), 2, element_content)
    }

    /**
     * Every close path funnels here, including the close button and completion, so event 1 and the
     * click tracking fire once per dismissal.
     */
    override fun dismiss() {
        EventBusUtil.setEvent(1)
        trackCSAppDialogClick(StringDecoder.decode(""))
        super.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permissiontps
    }

    override fun init(view: View?) {
        // A null view leaves the list unfiltered and the adapter null, and onResume then hands a
        // null adapter to the operator.
        view ?: return

        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener(R.id.dialog_permissiontps_close)

        val dialogPermissiontpsTopList = view.findViewById<RecyclerView>(R.id.dialog_permissiontps_top_list)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.isAutoMeasureEnabled = true
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        dialogPermissiontpsTopList.layoutManager = linearLayoutManager
        dialogPermissiontpsTopList.setHasFixedSize(true)
        // Filtering before the adapter is built keeps the displayed rows and the operator's list
        // identical.
        permissionList = AccessibilityPermissionChecker.filterPermissions(permissionList)
        mAdapter = PermissionListAdapter(permissionList, false)
        dialogPermissiontpsTopList.adapter = mAdapter
        setOnClickListener(R.id.dialog_permissiontps_repair)
    }

    override fun onClick(i: Int) {
        // dismiss posts event 1 first, so listeners see 1 and then 20.
        if (i == R.id.dialog_permissiontps_close) {
            dismiss()
            EventBusUtil.setEvent(20)
        }
        if (i == R.id.dialog_permissiontps_repair) {
            trackCSAppDialogClick(StringDecoder.decode(""))
            val permissionOperatingUtil = mPermissionOperatingUtil
            if (permissionOperatingUtil != null) {
                // A false result is treated as nothing left to repair, so the flow completes at
                // once.
                if (!permissionOperatingUtil.repairPermissions(permissionList)) {
                    onAllPermissionsOpen()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs on every resume; the operator is created only once, but setRetainShown, sizing, binding
     * and updateList repeat each time. The width is 305 dp converted to pixels, while the height
     * wraps its content.
     */
    override fun onResume() {
        PermissionManager.setRetainShown(true)

        if (mPermissionOperatingUtil == null) {
            mPermissionOperatingUtil = PermissionOperator(mAdapter, this@PermissionTipsDialog, Runnable {
                onAllPermissionsOpen()
            })
        }

        setSize(SizeUtils.dp2px(305f), ViewGroup.LayoutParams.WRAP_CONTENT)

        mPermissionOperatingUtil?.bindPermissions(permissionList, Runnable {
        })

        mPermissionOperatingUtil?.updateList(permissionList)

        super.onResume()
    }

    fun setRunnable(runnable: Runnable?) {
        this.runnable = runnable
    }
}
