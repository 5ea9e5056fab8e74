/*
 * Shows a theme's video detail page. The cover image loads through Glide, and a VideoPlayerView is
 * built for each view, added to the subclass's container and started on the first resume. After
 * that it pauses and resumes with the fragment and is released on destroy. Download states from
 * ThemeShowViewModel send success paths to prepareVideo and errors to showMessage.
 * applyThemeSetting hands the theme to a CallShowSettingHelper, whose result listener hides
 * loading and then shows either the video UI or a toast.
 */
package com.quavafen.callmodule.fakepage.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import callshow.common.util.PlaceholderHelper
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.helper.CallShowSettingHelper
import com.quavafen.callmodule.ui.media.VideoPlayerView
import com.quavafen.callmodule.vm.DownloadState
import com.quavafen.callmodule.vm.ThemeShowViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment

abstract class BaseFakeVideoDetailFragment<VB: ViewBinding>: AbstractFragment<VB>() {

    /**
     * 获取主题数据
     */
    protected val themeData: ThemeData? by lazy(LazyThreadSafetyMode.NONE) {
        // Read from the fragment arguments on first access. NONE mode takes no lock, so the first
        // access from two threads at once could run this initializer twice.
        arguments?.get(StringDecoder.decode("")) as ThemeData
    }
    private val viewModel by viewModels<ThemeShowViewModel>()


    /**
     * Stays null until onViewCreated. If applyThemeSetting runs before then, it only calls
     * setSettingStatus.
     */
    private var settingHelper : CallShowSettingHelper? = null
    private var videoPlayer:VideoPlayerView? = null
    /**
     * True until the first onResume after each onViewCreated. It decides between starting the
     * player and plain resuming.
     */
    private var firstResume = true

    /**
     * 获取 vm
     */
    protected fun getThemeShowViewModel() = viewModel


    /**
     * 应用主题设置
     */
    protected fun applyThemeSetting(){
        // Does nothing when there is no theme. Otherwise the status UI changes first, and the
        // outcome arrives later through the listener set in onViewCreated.
        themeData?.let {
            setSettingStatus(StringDecoder.decode(""))
            settingHelper?.apply(requireActivity(), "", it)
        }
    }


    override fun onDestroy() {
        // The player is released before the fragment's own teardown.
        videoPlayer?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // With no theme, the player is never added or started. On the first resume, prepareVideo
        // runs before the player is attached and started with the theme.
        themeData?.let {
            if (firstResume){
                firstResume = false
                prepareVideo(StringDecoder.decode(""))
                getVideoContainer()?.addView(videoPlayer)
                videoPlayer?.start(it)
            }else{
                videoPlayer?.onResume()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        settingHelper = CallShowSettingHelper()
        // Observes the fragment lifecycle, not the view lifecycle.
        lifecycle.addObserver(settingHelper!!)

        super.onViewCreated(view, savedInstanceState)


        settingHelper?.setOnSettingResultListener{
            // runOnUiThread moves both outcomes onto the main thread before any view is touched.
            // Loading is dismissed in either case.
            requireActivity().runOnUiThread {
                if (it){
                    dismissLoading()
                    showVideoUi()
                }else{
                    dismissLoading()
                    ToastUtils.showLong(StringDecoder.decode(""))
                }
            }
        }

        // a new view: the last view's player goes, and the new one is added and started at the next resume
        videoPlayer?.release()
        firstResume = true
        videoPlayer = VideoPlayerView(requireContext()).apply {
            setLoadCompleteListener(object : Runnable {
                override fun run() {
                    // Signals the subclass to show its finished UI once the player reports that
                    // loading is complete.
                    onVideoLoaded()
                }
            })

            addOnVideoStateListener(object : VideoPlayerView.OnVideoStateListener {
                // the player shows its video again: the preview of a downloaded file steps back
                override fun onRenderingStart(position: Int) {
                    resetVideoView()
                }

                override fun onUserResume() {}
                override fun onUserPause() {}
                override fun onBufferingEnd(position: Int) {}
                override fun onBufferingStart(position: Int) {}
            })
        }


        val backgroundView = getCoverImageView()
        // Skipped when the subclass has no cover view. The override uses the view's current width
        // and height.
        if (backgroundView != null) {
            Glide.with(this)
                .asBitmap()
                .placeholder(PlaceholderHelper.getPlaceholder())
                .override(backgroundView.width, backgroundView.height)
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions().encodeQuality(80))
                .load(themeData?.detailCoverUrl)
                .into(backgroundView)
        }

        // Tied to viewLifecycleOwner, so a recreated view gets its own observer. Progress updates
        // are ignored.
        viewModel.getDownloadLiveData()
            .observe(viewLifecycleOwner, object : Observer<DownloadState>{
                override fun onChanged(t: DownloadState) {
                    when(t){
                        is DownloadState.Error -> { showMessage(StringDecoder.decode("0d64d4b57e3f17b3bfdce244fb80486e"))}
                        is DownloadState.Progress -> {

                        }
                        is DownloadState.Success -> {prepareVideo(t.path)}
                    }
                }
            })
    }

    // 显示提示
    abstract fun showMessage(message: String)
    // 在设置状态改变时，显示不同的UI
    abstract fun setSettingStatus(settingStatus: String)

    // 在视频加载完成后，显示完成UI
    abstract fun onVideoLoaded()

    // 获取CoverImageView
    abstract fun getCoverImageView():ImageView?

    // 获取到videoContainer
    abstract fun getVideoContainer():ViewGroup?
    // 重置到视频
    abstract fun resetVideoView()

    // 显示视频UI
    abstract fun showVideoUi()
    // 隐藏加载
    abstract fun dismissLoading()
    // 准备视频
    abstract fun prepareVideo(path:String)



}
