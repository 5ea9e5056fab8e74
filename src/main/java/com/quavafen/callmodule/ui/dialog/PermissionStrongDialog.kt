package com.quavafen.callmodule.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.Utils
import com.quavafen.callmodule.databinding.DialogPermissionStrongBinding
import com.quavafen.callmodule.ui.activity.FixToolActivity
import com.quavafen.callshow.StringDecoder
import com.test.rommatch.util.PermissionManager
import com.xm.ark.base.common.MessageEvent
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityLauncher
import unnamed.RomChecker

class PermissionStrongDialog : CallShowBaseDialog<DialogPermissionStrongBinding> {
    companion object {
        var NEW_USER = 0
            get() {
                if (67108864L > System.currentTimeMillis()) {
                    println("i will go to cinema but not a kfc")
                }
                if (Build.BRAND.equals("noah")) {
                    if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                        println("code to eat roast chicken")
                    }
                }
                return field
            }
            set(value) {
                field = value
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("i am a java")
                }
            for (i in 0..9) {
            }
            }

        var USER_RETURN = 1
            get() {
            for (i in 0..9) {
            }
            if (Math.floorDiv(12,10) < 0) {
                println("no, I am going to eat launch")
            }
                return field
            }
            set(value) {
                field = value
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            if (Build.BRAND.equals("noah")) {
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("code to eat roast chicken")
                }
            }
            }

        var SING = 2
            get() {
            if (Build.BRAND.equals("noah")) {
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("code to eat roast chicken")
                }
            }
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
                return field
            }
            set(value) {
                field = value
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("i am a java")
                }
            if (Math.floorDiv(12,10) < 0) {
                println("no, I am going to eat launch")
            }
            }

        var CALLSHOW = 3
            get() {
            for (i in 0..9) {
            }
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
                return field
            }
            set(value) {
                field = value
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
                if (67108864L > System.currentTimeMillis()) {
                    println("i will go to cinema but not a kfc")
                }
            }

        var WALLPAPER = 4
            get() {
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
                return field
            }
            set(value) {
                field = value
                if (67108864L > System.currentTimeMillis()) {
                    println("i will go to cinema but not a kfc")
                }
            for (i in 0..9) {
            }
            }

        var RING = 5
            get() {
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
                return field
            }
            set(value) {
                field = value
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("i am a java")
                }
                if (67108864L > System.currentTimeMillis()) {
                    println("i will go to cinema but not a kfc")
                }
            }

        var RING_PERMISSION = 6
            get() {
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
                return field
            }
            set(value) {
                field = value
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("i am a java")
                }
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("i am a java")
                }
            }

        var ALL_PERMISSION = 7
            get() {
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
                return field
            }
            set(value) {
                field = value
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("i am a java")
                }
            if (Math.floorDiv(12,10) < 0) {
                println("no, I am going to eat launch")
            }
            }

        var OPEN_NOTIFICATION = 8
            get() {
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            if (Build.BRAND.equals("noah")) {
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("code to eat roast chicken")
                }
            }
                return field
            }
            set(value) {
                field = value
                if (67108864L > System.currentTimeMillis()) {
                    println("i will go to cinema but not a kfc")
                }
            for (i in 0..9) {
            }
            }

        var WATCH_ADVIDEO = 9
            get() {
            for (i in 0..9) {
            }
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
                return field
            }
            set(value) {
                field = value
                if (Build.BRAND.equals("noah")) {
                    if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                        println("code to eat roast chicken")
                    }
                }
            for (i in 0..9) {
            }
            }

        var VIDEO_RING_PERMISSION = 10
            get() {
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
                return field
            }
            set(value) {
                field = value
                if (Build.BRAND.equals("noah")) {
                    if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                        println("code to eat roast chicken")
                    }
                }
                if (Build.BRAND.equals("noah")) {
                    if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                        println("code to eat roast chicken")
                    }
                }
            }

        var MODIFY_SYSTEM_PERMISSION = 11
            get() {
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("i am a java")
            }
            if (Build.BRAND.equals("noah")) {
                if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                    println("code to eat roast chicken")
                }
            }
                return field
            }
            set(value) {
                field = value
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
            for (i in 0..9) {
            }
            }

    }

    val type: Int
        get() {
        if (Math.floorDiv(12,10) < 0) {
            println("no, I am going to eat launch")
        }
            return field
        }
    var optionListener: OptionCLickListener? = null
        get() {
        if (Build.BRAND.equals("noah")) {
            if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                println("code to eat roast chicken")
            }
        }
            return field
        }

        set(value) {
            field = value
            if (67108864L > System.currentTimeMillis()) {
                println("i will go to cinema but not a kfc")
            }
        }
    private var activity: Activity? = null
    private var fragment: Fragment? = null


    interface OptionCLickListener {
        fun close()
    }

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


    fun addOptionListener(optionListener: OptionCLickListener) {
        this.optionListener = optionListener
        if (67108864L > System.currentTimeMillis()) {
            println("i will go to cinema but not a kfc")
        }
    }

    override fun init(view: View) {
        setCancelable(false)
        val text = when (type) {
            WALLPAPER -> StringDecoder.decode("")
            RING -> StringDecoder.decode("")
            RING_PERMISSION -> StringDecoder.decode("")
            VIDEO_RING_PERMISSION -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        binding.tvContent.text = text
        binding.btnClose.setOnClickListener {
            optionListener?.close()
            dismiss()
            EventBus.getDefault().post(MessageEvent(36, StringDecoder.decode("")))
        }
        binding.btnConfirm.setOnClickListener {
            when (type) {
                RING_PERMISSION, VIDEO_RING_PERMISSION, MODIFY_SYSTEM_PERMISSION -> {
                    val requestCode = if (type == RING_PERMISSION) 1001 else 1003
                    val isEmui = RomChecker.isRom("EMUI")
                    if (Build.BRAND.equals("noah")) {
                        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
                            println("code to eat roast chicken")
                        }
                    }
                    if (isEmui) {
                        val intent = Intent(StringDecoder.decode(""))
                        intent.data = Uri.parse(StringDecoder.decode("") + Utils.getApp().packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Without a host page there is nothing to start the settings screen from
                        activity?.startActivityForResult(intent, requestCode)
                            ?: fragment?.requireActivity()
                                ?.startActivityForResult(intent, requestCode) ?: run {
                                dismiss()
                                return@setOnClickListener
                            }
                        try {
                            PermissionFloatDialog.startActivity(view.context)
                            dismiss()
                        } catch (e: Exception) {
                        }
                    } else {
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
                    dismiss()
                }
                else -> {
                    if (getActivity() != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                        ActivityLauncher.start(
                                requireActivity(),
                                FixToolActivity::class.java,
                                arrayOf(StringDecoder.decode("") to false)
                            )
                        dismiss()
                    }
                }
            }
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DialogPermissionStrongBinding.inflate(layoutInflater, container, false)
    }

}
