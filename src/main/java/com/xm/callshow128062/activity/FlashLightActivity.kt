/*
 * Shows a flashlight screen whose look follows an on/off state held by FlashLightViewModel.
 * Tapping one image only asks the view model to toggle, and the LiveData from openState() then
 * picks which of two drawable sets goes on the background and both images. The title bar's back
 * action closes the activity.
 */
package com.xm.callshow128062.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.xm.callshow128062.FlashLightViewModel
import com.xm.callshow128062.R
import com.xm.callshow128062.view.BaseCustomTitleBar

class FlashLightActivity : AppCompatActivity() {
    private var flashLightBg: RelativeLayout? = null
    private var shanImageView: ImageView? = null
    private var kaiImageView: ImageView? = null
    /**
     * Built directly rather than through a provider, so each activity instance gets its own object
     * on first use in onCreate.
     */
    private val viewModel by lazy { FlashLightViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_flash_light)
        flashLightBg = findViewById<RelativeLayout>(R.id.flash_light_bg)
        shanImageView = findViewById<ImageView>(R.id.flash_iv_open)
        kaiImageView = findViewById<ImageView>(R.id.flash_iv_light)
        shanImageView?.setOnClickListener { view: View? -> viewModel.toggleFlash() }
        // Bound to this activity's lifecycle, so the views change only through this observer and
        // never straight from the click.
        viewModel.openState().observe(this) { isOn: Boolean ->
            if (isOn) {
                flashLightBg?.setBackgroundResource(R.drawable.flash_light_open_bg)
                shanImageView?.setBackgroundResource(R.drawable.flash_light_open_sos)
                kaiImageView?.setBackgroundResource(R.drawable.flash_light_open)
            } else {
                flashLightBg?.setBackgroundResource(R.drawable.flash_light_close_bg)
                shanImageView?.setBackgroundResource(R.drawable.flash_light_close_sos)
                kaiImageView?.setBackgroundResource(R.drawable.flash_light_close)
            }
        }

        val titleBar = findViewById<View>(R.id.base_title_bar) as BaseCustomTitleBar?
        titleBar!!.setOnBackClickListener {
            finish()
        }
    }
}
