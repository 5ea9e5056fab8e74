/*
 * Shows a wallpaper passed in through router arguments and lets the user apply it. The injected
 * fields decide both the preview and the ThemeData that gets applied. initView wires the close and
 * set buttons. For static wallpapers it also loads sourceUrl through Glide into the image view and
 * stops the loading view once the bitmap arrives. Tapping set builds a ThemeData from the fields
 * and hands it to WallpaperSettingHelper. The helper's result listener then updates the UI.
 */
package com.quavafen.callmodule.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivityWallpaperDetailBinding
import com.quavafen.callmodule.helper.WallpaperSettingHelper
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.blankj.utilcode.util.ToastUtils
import com.obraren.tool.utils.ThreadHelper

@Route(path = "/fakepage/WallpaperDetailActivity")
class WallpaperDetailActivity : AbstractActivity<ActivityWallpaperDetailBinding>() {

    /**
     * Selects the path for the whole screen: the video fields versus the image fields in
     * createNewThemeData, and whether initView preloads a preview image.
     */
    @Autowired
    @JvmField
    var isDynamicWallpaper = false

    @Autowired
    @JvmField
    var id: Long = 0

    @Autowired
    @JvmField
    var title: String = StringDecoder.decode("")

    @Autowired
    @JvmField
    var sourceUrl: String = StringDecoder.decode("")

    @Autowired
    @JvmField
    var sourceUrlSmall: String = StringDecoder.decode("")

    /**
     * Built on first use, so the helper and its listener exist only after the set button is
     * tapped. The result is posted to the UI thread before touching views. The toast shows only on
     * success, but the loading view is hidden either way.
     */
    private val wallpaperSettingHelper by lazy {
        WallpaperSettingHelper().apply {
            setResultListener { success ->
                ThreadHelper.runOnUi {
                    if (success) {
                        ToastUtils.showLong(StringDecoder.decode(""))
                    }
                    ViewVisibilityHelper.hide(binding.loadingView)
                }
            }
        }
    }

    /**
     * With isDynamicWallpaper true, videoUrl gets sourceUrl and detailCoverUrl gets
     * sourceUrlSmall. With it false, detailCoverUrl gets sourceUrl and videoUrl keeps ThemeData's
     * default. An id of 42 is stored as "42".
     */
    private fun createNewThemeData(): ThemeData {
        val themeData = ThemeData()
        themeData.id = id.toString()
        themeData.isTheme = true
        themeData.title = title
        themeData.type = 2
        if (isDynamicWallpaper) {
            themeData.videoUrl = sourceUrl
            themeData.detailCoverUrl = sourceUrlSmall
        } else {
            themeData.detailCoverUrl = sourceUrl
        }
        return themeData
    }

    private fun startSetWallpaper() {
        binding.loadingView.setMessage(StringDecoder.decode(""))
        // lifecycleScope ties the helper's work to this activity's lifecycle.
        wallpaperSettingHelper.setWallpaper(this, lifecycleScope, "", createNewThemeData(), isDynamicWallpaper)
    }

    override fun getBinding(inflater: LayoutInflater): ActivityWallpaperDetailBinding {
        return ActivityWallpaperDetailBinding.inflate(inflater)
    }

    override fun initView() {
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.setButton.setOnClickListener {
            startSetWallpaper()
        }

        // Dynamic wallpapers get no preview from this code.
        if (!isDynamicWallpaper) {
            binding.loadingView.setMessage(StringDecoder.decode(""))
            Glide.with(this)
                .asBitmap()
                .load(sourceUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(object : CustomViewTarget<ImageView, Bitmap>(binding.wallpaperImage) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                /* fail , just ignore */
                    }

                    // Only a successful load stops the loading view.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        binding.wallpaperImage.setImageBitmap(resource)
                        binding.loadingView.stop()
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    override fun initData() {
    }
}
