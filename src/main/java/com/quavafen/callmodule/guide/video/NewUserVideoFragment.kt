/*
 * Shows one theme's video preview: a Glide-loaded cover sits over a player that is built in
 * initView, attached and started on the first resume, resumed on later resumes, paused on each
 * pause and released on destroy. Player callbacks show or hide the cover and start the loading
 * animation. Each resume or pause also switches the root between the selected and unselected
 * background and padding.
 */
package com.quavafen.callmodule.guide.video

import android.view.LayoutInflater
import android.view.ViewGroup

import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.PlaceholderHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.FragmentNewUserVideoBinding
import com.quavafen.callmodule.ui.media.VideoPlayerView
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment
import com.obraren.tool.core.bus.EventBus

import kotlin.LazyThreadSafetyMode

class NewUserVideoFragment : AbstractFragment<FragmentNewUserVideoBinding>() {

    // Theme passed in the fragment arguments; a missing argument fails on first access
    private val theme: ThemeData? by lazy(LazyThreadSafetyMode.NONE) {
        val argument = arguments?.get(StringDecoder.decode(""))
        if (argument == null) {
            throw NullPointerException(StringDecoder.decode(""))
        }
        // Any other argument type fails with a ClassCastException, so a successful read always
        // yields a non-null theme.
        argument as ThemeData
    }

    /**
     * Created in initView but attached to the container only on the first resume; until initView
     * runs, the safe calls elsewhere do nothing.
     */
    private var videoPlayer: VideoPlayerView? = null

    private var firstResume = true

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNewUserVideoBinding {
        return FragmentNewUserVideoBinding.inflate(inflater)
    }

    override fun initView() {
        videoPlayer = VideoPlayerView(requireContext())
        // Fires after the animation source was set on the first resume, so the loading animation
        // has something to play.
        videoPlayer?.setLoadCompleteListener {
            EventBus.post(StringDecoder.decode(""), "")
            ViewVisibilityHelper.show(binding.cover)
            binding.loadingView.playAnimation()
        }
        videoPlayer?.addOnVideoStateListener(object : VideoPlayerView.OnVideoStateListener {
            override fun onRenderingStart(position: Int) {
            }

            override fun onBufferingStart(position: Int) {
            }

            override fun onBufferingEnd(position: Int) {
            }

            // A user pause hides the cover; a user resume shows it again.
            override fun onUserPause() {
                StringDecoder.decode("")
                StringDecoder.decode("")
                ViewVisibilityHelper.hide(binding.cover)
            }

            override fun onUserResume() {
                StringDecoder.decode("")
                StringDecoder.decode("")
                ViewVisibilityHelper.show(binding.cover)
            }
        })

        // The size comes from the cover's width and height at the moment initView runs; the result
        // is cross-faded in, cached on disk as the transformed resource and encoded at quality 80.
        Glide.with(this).asBitmap().placeholder(PlaceholderHelper.getPlaceholder())
            .override(
                binding.cover.width,
                binding.cover.height
            )
            .transition(BitmapTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .apply(RequestOptions().encodeQuality(80))
            .load(theme?.detailCoverUrl)
            .into(binding.cover)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        theme?.let {
            // The player is attached only once because adding a view that already has a parent
            // throws an IllegalStateException. Later resumes only post an event and continue the
            // existing playback.
            if (firstResume) {
                firstResume = false
                binding.loadingView.setAnimation(StringDecoder.decode(""))
                binding.container.addView(videoPlayer)
                videoPlayer?.start(it)
            } else {
                EventBus.post(StringDecoder.decode(""), "")
                videoPlayer?.onResume()
            }
        }
        // Resumed means selected, with base_dp_4 padding on every side. onPause reverts to the
        // unselected background with base_dp_2.
        binding.root.setBackgroundResource(R.drawable.bg_new_user_video_item_select)
        binding.root.setPadding(
            resources.getDimensionPixelOffset(R.dimen.base_dp_4),
            resources.getDimensionPixelOffset(R.dimen.base_dp_4),
            resources.getDimensionPixelOffset(R.dimen.base_dp_4),
            resources.getDimensionPixelOffset(R.dimen.base_dp_4)
        )
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.pause()
        binding.root.setBackgroundResource(R.drawable.bg_new_user_video_item_unselect)
        binding.root.setPadding(
            resources.getDimensionPixelOffset(R.dimen.base_dp_2),
            resources.getDimensionPixelOffset(R.dimen.base_dp_2),
            resources.getDimensionPixelOffset(R.dimen.base_dp_2),
            resources.getDimensionPixelOffset(R.dimen.base_dp_2)
        )
    }

    override fun onDestroy() {
        // If onResume never ran, the player being released was created but never attached or
        // started.
        videoPlayer?.release()
        super.onDestroy()
    }
}
