/*
 * Activity reached through an ARouter path that shows a top and a bottom image around a
 * FakeVirtualInCallFragment, and the bottom image can act as a close button. Intent extras fill
 * its three autowired fields. initData applies the image resource ids, and initView adds the
 * fragment and passes showBackButton on to it as an argument.
 */
package com.quavafen.callmodule.fakepage.activity

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import callshow.common.function.permission.notification.show
import callshow.common.util.ext.arguments
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.ActivityFakeVirtualInCallBinding
import com.quavafen.callmodule.fakepage.fragment.FakeVirtualInCallFragment
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils

@Route(path = "/fakepage/BaseFakeVirtualInCallActivity")
class FakeVirtualInCallActivity : AbstractActivity<ViewBinding>() {
    @Autowired
    @JvmField
    var showBackButton = false

    @Autowired
    @JvmField
    var topImageResId = -1

    @Autowired
    @JvmField
    var bottomImageResId = -1

    override fun getBinding(inflater: LayoutInflater): ViewBinding {
        return ActivityFakeVirtualInCallBinding.inflate(inflater)
    }

    override fun initData() {
        // -1 marks an id that was not supplied, so the layout's own image stays: with
        // topImageResId left at -1, setImageResource is skipped.
        if (topImageResId != -1)
            binding.let {
                (it as ActivityFakeVirtualInCallBinding).topImage.setImageResource(topImageResId)
            }
        if (bottomImageResId != -1)
            binding.let {
                (it as ActivityFakeVirtualInCallBinding).bottomImage.setImageResource(
                    bottomImageResId
                )
            }
    }

    override fun initView() {
        StatusBarUtils.setStatusBarLightMode(this, true)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = FakeVirtualInCallFragment().also {
            // The fragment gets the flag as a single key–value argument.
            it.arguments(
                StringDecoder.decode("") to showBackButton
            )
        }
        transaction.add(
            R.id.fl_container,
            fragment,
            StringDecoder.decode("")
        ).commitNow()

        // The bottom image is made visible and set to finish the activity only when the flag is
        // true; otherwise it keeps its layout visibility and has no click handler.
        if (showBackButton) {
            binding.let {
                (it as ActivityFakeVirtualInCallBinding).bottomImage.show()
                it.bottomImage.setOnClickListener(FinishClickListener(this))
            }
        }
    }

}
