/*
 * Asks for the app to become the default phone app by opening a system screen from a fragment that
 * has no view, then passes that screen's result to a callback the caller supplies. showInstance
 * creates the fragment, stores the callback, puts a boolean argument and adds the fragment. Once
 * attached, initView reads that boolean and, only when it is true, starts the request with
 * REQUEST_CHANGE_DIALER. onActivityResult then hands the request code, result code and data to
 * result.
 */
package com.quavafen.callmodule.ui.permission

import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.telecom.TelecomManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import callshow.common.util.ext.params
import callshow.common.util.ext.putArguments
import com.blankj.utilcode.util.RomUtils
import com.quavafen.callmodule.databinding.FragmentSpecialPermissionBinding
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment
import unnamed.ToStringHelper

class SpecialPermissionFragment : AbstractFragment<FragmentSpecialPermissionBinding>() {

    var result: ((requestCode: Int, resultCode: Int, result: Intent?) -> Unit)? = null
        get() {
            return field
        }
        @JvmName("updateResult")
        set(value) {
            field = value
        }

    fun setResult(result: (requestCode: Int, resultCode: Int, result: Intent?) -> Unit) {
        this.result = result
    }

    /**
     * Read from the arguments that showInstance puts; when it is false, initView starts nothing
     * and result is never called.
     */
    private val isChangeDialer: Boolean by params(StringDecoder.decode(""))

    override fun initView() {
        if (isChangeDialer) {
            val intent = Intent()
            val romInfo = RomUtils.getRomInfo()
            // On the ROM matched here, if the version string contains 5.0.1, the preferred-apps
            // settings activity is tried first. If it starts, return skips the standard request;
            // if it throws, the code falls through.
            if (RomUtils.isHuawei() && romInfo.version.isNotEmpty() && romInfo.version.contains("5.0.1")) {
                intent.component = ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings\$PreferredListSettingsActivity"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivityForResult(intent, REQUEST_CHANGE_DIALER)
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // the settings page was not there: the standard request, without its component
            intent.component = null
            // The component is cleared just above because the same Intent may still carry the
            // settings target from the branch before; an explicit component would override the
            // action.
            intent.action = TelecomManager.ACTION_CHANGE_DEFAULT_DIALER
            intent.putExtra(
                TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                requireContext().packageName
            )
            // Since Android 10 the dialer is a role: the old action no longer opens anything
            val request = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // On API 29 and later this role intent replaces the prepared one entirely, so the
                // package extra is used only below Q.
                requireContext().getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER)
            } else intent
            try {
                // If the start throws, the error is only printed and result is never invoked.
                startActivityForResult(request, REQUEST_CHANGE_DIALER)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {

    }

    override fun getBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentSpecialPermissionBinding {
        return FragmentSpecialPermissionBinding.inflate(inflater)
    }

    /**
     * Every request code is forwarded to result without filtering, not just REQUEST_CHANGE_DIALER.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ToStringHelper.newBuilder("").append(StringDecoder.decode("")).append(requestCode)
            .append(StringDecoder.decode("")).append(resultCode).append(StringDecoder.decode(""))
            .append(data?.extras).toString()
        result?.invoke(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Passed to both startActivityForResult calls, so the callback can recognise the request.
         */
        const val REQUEST_CHANGE_DIALER = 2345

        fun showInstance(
            manager: FragmentManager, isChangeDialer: Boolean,
            result: ((requestCode: Int, resultCode: Int, result: Intent?) -> Unit)
        ): SpecialPermissionFragment {
            val fragment = SpecialPermissionFragment()
            fragment.result = result
            fragment.apply {
                putArguments(StringDecoder.decode("") to isChangeDialer)
            }
            // The fragment is added by tag with no container, so it holds no place in the layout.
            // The commit is asynchronous, so initView runs after this method returns.
            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state.
            manager.beginTransaction().apply {
                add(fragment, StringDecoder.decode(""))
                commitAllowingStateLoss()
            }
            return fragment
        }
    }
}
