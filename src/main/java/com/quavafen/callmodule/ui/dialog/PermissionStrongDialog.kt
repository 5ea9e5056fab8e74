/*
 * Shows a non-cancellable permission prompt whose message and confirm action depend on the integer
 * type given at construction. The close button notifies the optional listener, dismisses the
 * dialog and posts event 36 on the default EventBus. For the three permission types, confirm does
 * one of two things. On EMUI it starts a settings intent from the host page and then opens
 * PermissionFloatDialog. Elsewhere it hands the request to PermissionManager. Every other type
 * launches FixToolActivity. An optional host activity or fragment is kept for these calls.
 */
package com.quavafen.callmodule.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.Utils
import com.quavafen.callmodule.databinding.DialogPermissionStrongBinding
import com.quavafen.callmodule.ui.activity.FixToolActivity
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.test.rommatch.util.RomChecker
import com.xm.ark.base.common.MessageEvent
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityLauncher

class PermissionStrongDialog : CallShowBaseDialog<DialogPermissionStrongBinding> {
    /**
     * Type codes compared against type in init. Because they are var, reassigning one changes
     * which branch any dialog's type matches.
     */
    companion object {
        var NEW_USER = 0
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var USER_RETURN = 1
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var SING = 2
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var CALLSHOW = 3
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var WALLPAPER = 4
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var RING = 5
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var RING_PERMISSION = 6
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var ALL_PERMISSION = 7
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var OPEN_NOTIFICATION = 8
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var WATCH_ADVIDEO = 9
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var VIDEO_RING_PERMISSION = 10
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var MODIFY_SYSTEM_PERMISSION = 11
            get() {
                return field
            }
            set(value) {
                field = value
            }

    }

    /**
     * Fixed at construction; selects both the message text and the confirm action.
     */
    val type: Int
    var optionListener: OptionClickListener? = null
    /**
     * At most one of activity and fragment is set by the constructors. The settings intent tries
     * activity first, while PermissionManager tries fragment first.
     */
    private var activity: Activity? = null
    private var fragment: Fragment? = null


    interface OptionClickListener {
        fun close()
    }

    /**
     * The no-argument form uses CALLSHOW, which takes the else branches: default text and the
     * FixToolActivity launch.
     */
    constructor() : this(CALLSHOW)
    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, pageActivity: Activity) : this(type) {
        activity = pageActivity
    }


    constructor(type: Int, pageFragment: Fragment) : this(type) {
        fragment = pageFragment
    }


    /**
     * Replaces any earlier listener; only the close button calls it.
     */
    fun addOptionListener(optionListener: OptionClickListener) {
        this.optionListener = optionListener
    }

    override fun init(view: View) {
        // Back press and outside touches cannot close the dialog, so it ends only through the
        // dismiss calls below.
        setCancelable(false)
        // WALLPAPER, RING, RING_PERMISSION and VIDEO_RING_PERMISSION have their own text. Any
        // other value, e.g. CALLSHOW (3) or MODIFY_SYSTEM_PERMISSION (11), gets the else text.
        binding.tvContent.text = when (type) {
            WALLPAPER -> StringDecoder.decode("")
            RING -> StringDecoder.decode("")
            RING_PERMISSION -> StringDecoder.decode("")
            VIDEO_RING_PERMISSION -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        binding.btnClose.setOnClickListener {
            // The listener runs before dismiss and before the event is posted.
            optionListener?.close()
            dismiss()
            EventBus.getDefault().post(MessageEvent(36, StringDecoder.decode("")))
        }
        binding.btnConfirm.setOnClickListener {
            when (type) {
                RING_PERMISSION, VIDEO_RING_PERMISSION, MODIFY_SYSTEM_PERMISSION -> {
                    // RING_PERMISSION (6) gives 1001, while VIDEO_RING_PERMISSION (10) and
                    // MODIFY_SYSTEM_PERMISSION (11) both give 1003. The same code is used on both
                    // the EMUI and non-EMUI paths.
                    val requestCode = if (type == RING_PERMISSION) 1001 else 1003
                    if (RomChecker.isRom("EMUI")) {
                        val intent = Intent(StringDecoder.decode(""))
                        intent.data = Uri.parse(StringDecoder.decode("") + Utils.getApp().packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Without a host page there is nothing to start the settings screen from
                        activity?.startActivityForResult(intent, requestCode)
                            ?: fragment?.requireActivity()
                                ?.startActivityForResult(intent, requestCode) ?: run {
                                // Reached only when no host page was given, so
                                // PermissionFloatDialog is not opened either.
                                dismiss()
                                return@setOnClickListener
                            }
                        // The float dialog opens after the settings screen has been started. An
                        // exception here skips the inner dismiss, but the dismiss after the if
                        // still closes the dialog.
                        try {
                            PermissionFloatDialog.startActivity(view.context)
                            dismiss()
                        } catch (e: Exception) {
                        }
                    } else {
                        // Without EMUI, the fragment is preferred over the activity. With neither,
                        // the dialog itself is passed as the requester, always with the same
                        // requestCode and 31.
                        if (fragment != null) {
                            PermissionManager.getInstance()
                                .requestPermission(fragment!!, requestCode, 31)
                        } else if (activity != null) {
                            PermissionManager.getInstance().requestPermissionFromActivity(
                                    activity!!,
                                    requestCode,
                                    31
                                )
                        } else {
                            PermissionManager.getInstance().requestPermission(
                                this,
                                requestCode,
                                31
                            )
                        }
                    }
                    // Runs on every permission path that did not return early, including after the
                    // dismiss inside the try.
                    dismiss()
                }
                else -> {
                    // The launch happens only if the dialog is attached to a live activity.
                    // Otherwise nothing happens and the dialog stays open.
                    if (getActivity() != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                        ActivityLauncher.launch(
                                requireActivity(),
                                FixToolActivity::class.java,
                                StringDecoder.decode("") to false
                            )
                        dismiss()
                    }
                }
            }
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        // Inflates with the dialog's own layoutInflater rather than the inflater argument. init
        // reads binding, so this must have run first.
        binding = DialogPermissionStrongBinding.inflate(layoutInflater, container, false)
    }

}
