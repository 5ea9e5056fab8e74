/*
 * Shows a theme preview image whose url and size come from the fragment arguments, and closes the
 * activity when the preview or the back button is tapped. It also overrides the video-detail hooks
 * of the base fragment. Three flags record which hook started the settings animation or video
 * playback, so that each stop happens only after its matching start. The hooks pair up as
 * showMessage with onVideoLoaded, setSettingStatus with dismissLoading, and prepareVideo with
 * resetVideoView. Video playback is suppressed while either settings-animation flag is set.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import callshow.common.util.ext.dpToPx
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.quavafen.callmodule.databinding.FragmentFakeWebThemeDetailBinding
import com.quavafen.callshow.StringDecoder

class FakeWebThemeDetailFragment : BaseFakeVideoDetailFragment<FragmentFakeWebThemeDetailBinding>() {

    /**
     * Like the width and height below, this is read lazily from the arguments on first access,
     * which happens in initData.
     */
    private val imageUrl: String by StringDecoder.decode("").let { key ->
        lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as String }
    }

    private val imageWidth: Int by StringDecoder.decode("").let { key ->
        lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as Int }
    }

    private val imageHeight: Int by StringDecoder.decode("").let { key ->
        lazy(LazyThreadSafetyMode.NONE) { arguments?.get(key) as Int }
    }

    /**
     * Set by showMessage and cleared by onVideoLoaded, which stops the animation only if this flag
     * is true.
     */
    private var animRunningFromLoad = false

    private var animRunningFromStart = false

    private var animRunningFromSearch = false

    override fun showMessage(message: String) {
        animRunningFromLoad = true
        binding.settingView.startSettingAnim(StringDecoder.decode(""))
    }

    override fun setSettingStatus(status: String) {
        animRunningFromStart = true
        binding.settingView.startSettingAnim(StringDecoder.decode(""))
    }

    override fun dismissLoading() {
        // Does nothing unless setSettingStatus ran since the last stop. Clearing the flag makes a
        // repeated call a no-op.
        if (animRunningFromStart) {
            animRunningFromStart = false
            binding.settingView.stopSettingAnim()
        }
    }

    override fun onVideoLoaded() {
        if (animRunningFromLoad) {
            animRunningFromLoad = false
            binding.settingView.stopSettingAnim()
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFakeWebThemeDetailBinding {
        return FragmentFakeWebThemeDetailBinding.inflate(inflater)
    }

    override fun initData() {
        // Loads the url into ivThemePreview, sized by override to the argument width and height
        // passed through dpToPx.
        Glide.with(this)
            .load(imageUrl)
            .override(imageWidth.dpToPx(), imageHeight.dpToPx())
            .into(binding.ivThemePreview)
    }

    override fun initView() {
        // A listener with an empty body still makes the view clickable, so taps on it are consumed
        // and do nothing.
        binding.videoPlayerView.setOnClickListener {

        }
        binding.settingView.setOnClickListener {

        }
        binding.ivThemePreview.setOnClickListener {
            requireActivity().finish()

        }
        binding.ivBack.setOnClickListener {
            requireActivity().finish()

        }
    }

    override fun getCoverImageView(): ImageView {
        return binding.ivCover
    }

    override fun getVideoContainer(): ViewGroup {
        return binding.flVideoContainer
    }

    override fun prepareVideo(path: String) {
        // Example: after showMessage and before onVideoLoaded, this call is ignored and
        // animRunningFromSearch stays false, so a later resetVideoView does not call stop.
        if (!animRunningFromStart && !animRunningFromLoad) {
            animRunningFromSearch = true
            binding.videoPlayerView.play(path)
        }
    }

    override fun resetVideoView() {
        // Stops the player only if prepareVideo actually started it, then clears the flag so a
        // second reset does nothing.
        if (animRunningFromSearch) {
            animRunningFromSearch = false
            binding.videoPlayerView.stop()
        }
    }

    override fun showVideoUi() {
        // Spreading an empty array passes no format arguments to the toast.
        ToastUtils.showLong(StringDecoder.decode(""), *arrayOf<Any>())
    }
}
