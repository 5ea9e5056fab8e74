/*
 * Shows a full-screen video preview of the ThemeData passed in the launching Intent, with the app
 * name and two buttons that both close the page. initView builds a VideoPlayerView and shows a
 * loading view until the player reports it has loaded. The first onResume starts playback, onPause
 * and later resumes pause and continue it, and onDestroy releases it.
 */
package com.quavafen.callmodule.ui.activity

import android.app.Activity
import android.view.LayoutInflater
import com.blankj.utilcode.util.AppUtils
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivitySettingSuccessPreviewBinding
import com.quavafen.callmodule.ui.media.VideoPlayerView
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils
import unnamed.DebugLog

/**
 * 描述：设置成功后的视频预览页面
 */
class SettingSuccessPreviewActivity : AbstractActivity<ActivitySettingSuccessPreviewBinding>() {

    companion object {
        @JvmField
        val PARAMS_CURRENT_THEME_DATA = StringDecoder.decode("")
        @JvmField
        val PARAMS_FROM_SOURCE = StringDecoder.decode("")
    }

    /**
     * Null when the Intent has no theme extra; then no player is created, and the video steps in
     * initView and onResume do nothing.
     */
    private var currentThemeData: ThemeData? = null
    private var playerView: VideoPlayerView? = null
    private var fromSource = ""
    /**
     * True until the first onResume, which must call start with the theme because initView only
     * builds the player; every later resume only calls onResume on it.
     */
    private var isFirst = true

    /**
     * 获取子页面绑定的布局
     */
    override fun getBinding(inflater: LayoutInflater): ActivitySettingSuccessPreviewBinding {
        return ActivitySettingSuccessPreviewBinding.inflate(inflater)
    }

    override fun initData() {
    }
    override fun initView() {
        StatusBarUtils.setStatusBarLightMode(this, false)

        currentThemeData =
            intent.getParcelableExtra(PARAMS_CURRENT_THEME_DATA)

        fromSource = intent.getStringExtra(PARAMS_FROM_SOURCE)?: ""
        DebugLog.log(StringDecoder.decode(""), fromSource, StringDecoder.decode(""))
        binding.tvAppName.text = AppUtils.getAppName()

        // 设置视频
        currentThemeData?.let {

            binding.loadingView.showLoading(StringDecoder.decode(""))

            playerView = VideoPlayerView(this)
            binding.videoContainer.addView(playerView)

            // The loading view stays visible until this callback fires.
            playerView?.setLoadCompleteListener {
                binding.loadingView.hideLoading()
            }
        }

        binding.btnClose.setOnClickListener {
                    DebugLog.log(StringDecoder.decode(""), fromSource, StringDecoder.decode(""))
            closeActivity()
        }

        binding.btnDone.setOnClickListener {
                    DebugLog.log(StringDecoder.decode(""), fromSource, StringDecoder.decode(""))
            closeActivity()
        }
    }
    private fun closeActivity(){
        // The caller receives RESULT_OK with null data, whichever button closed the page.
        setResult(Activity.RESULT_OK, null)
        finish()
    }

    /**
     * super is not called, so a back press does nothing and the page closes only through btnClose
     * or btnDone.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy.
        playerView?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        playerView?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            currentThemeData?.let {
                playerView?.start(it)
            }
        } else {
            playerView?.onResume()
        }
    }

}
