/*
 * Shows a video theme and then applies it as the call show, either when a countdown finishes or
 * when the user taps a button, and reports the outcome. initData connects the view model:
 * themeLiveData feeds showVideoTheme, and every boolean posted to the setting LiveData goes to
 * handleSettingResult. An A/B result sets hasRingtone, and together with autoCountDown it chooses
 * between running the countdown and showing the pulsing start button. On Xiaomi devices, once
 * checkRingtoneOnResume is set, onResume reads the theme manager's in-call path and turns a path
 * change into a success result. A success opens the preview page through resultLauncher, and an OK
 * result from that page makes the view model post the first theme.
 */
package com.quavafen.callmodule.guide.setting

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import callshow.common.function.ab.CommonABTestManager
import callshow.common.function.permission.notification.gone
import callshow.common.function.permission.notification.visible
import callshow.common.util.videoringtone.VideoRingtoneHelper
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivityNewUserSettingBinding
import com.quavafen.callmodule.guide.GuideConfig
import com.quavafen.callmodule.guide.SettingCallShowManager
import com.quavafen.callmodule.ui.activity.SettingSuccessPreviewActivity
import com.quavafen.callmodule.ui.media.VideoPlayerView
import com.quavafen.callmodule.util.CapabilityUtil
import com.quavafen.callmodule.util.SystemUtil
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.core.bus.EventBus
import unnamed.CallShowSendEventUtils
import unnamed.ChannelUtils
import unnamed.DebugLog
import unnamed.EventTracker
import unnamed.RingtoneRecorder
import kotlin.jvm.JvmField

/**
 * 新用户设置彩铃引导页面
 */
@Route(path = "/guide/NewUserSettingActivity")
class NewUserSettingActivity : AbstractActivity<ActivityNewUserSettingBinding>(), View.OnClickListener {

    /**
     * Injected by the router. True selects countdown mode, which changes logging, click handling
     * and whether the countdown may start. The value is also passed to viewModel.setFromSetting.
     */
    @Autowired
    @JvmField
    var autoCountDown: Boolean = true

    /**
     * Injected by the router. When true, initView shows the start button at once, and getPlayPath
     * picks its value from this flag.
     */
    @Autowired
    @JvmField
    var fromGuide: Boolean = false

    /**
     * Scoped to this activity. onResume also posts results into its setting LiveData, so those
     * results take the same path as the view model's own.
     */
    private val viewModel: NewUserSettingViewModel by viewModels()
    /**
     * At most one player sits in videoContainer, because showVideoTheme releases and removes the
     * previous one before adding a new one.
     */
    private var videoPlayer: VideoPlayerView? = null
    /**
     * Registered in initView. launch uses a safe call, so a result that arrives while this is
     * still null opens no preview page.
     */
    private var resultLauncher : ActivityResultLauncher<Intent>? = null
    /**
     * Null until the first theme arrives. It is sent as an extra to the preview page.
     */
    private var theme: ThemeData? = null // 当前主题数据

    /**
     * Kept in the companion object, so the flag is shared by all instances in the process.
     * onResume clears it before querying, so one setVideoRingtoneMode(true) triggers exactly one
     * check.
     */
    companion object {
        // 为true时，下次onResume检查小米来电秀设置结果
        var checkRingtoneOnResume = false

        /** A video ringtone is being set: the next onResume checks the result (Xiaomi). */
        @JvmStatic
        fun setVideoRingtoneMode(mode: Boolean) {
            checkRingtoneOnResume = mode
        }
    }
    /**
     * Called from initView when fromGuide is set, and from onRingtoneChanged in countdown mode
     * without a ringtone. The pulse on fakeButton is added only when the countdown will not run.
     * startButton gets its listener and becomes visible in every case.
     */
    private fun startButtonAnimation() {
        if(!autoCountDown||!hasRingtone) {
            // 加载缩放动画：从原 XML 文件
            val scaleAnimation: Animation = AnimationUtils.loadAnimation(this, R.anim.new_user_setting_btn_scale)
            // Infinite repeats with REVERSE mode make the button grow and shrink back smoothly
            // instead of jumping back to its start scale.
            scaleAnimation.repeatCount = Animation.INFINITE // 无限循环
            scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
            scaleAnimation.setRepeatMode(Animation.REVERSE)
            // 给底部空白按钮添加动画
            binding.fakeButton.startAnimation(scaleAnimation)

        }
        // 设置点击监听器
        binding.startButton.setOnClickListener {
            onButtonClicked(it)
        }
        binding.startButton.visible()
    }

    override fun getBinding(inflater: LayoutInflater) = ActivityNewUserSettingBinding.inflate(inflater)

    override fun initData() {
        viewModel.setFromSetting(autoCountDown)
        viewModel.loadBannerAd(binding.adContainer)
        viewModel.getSingleData()
        // hasRingtone keeps its default of true until this callback runs.
        CommonABTestManager.getABResult(392) { abId, abGroup ->
            onRingtoneChanged(abId, abGroup)
        }
        // 观察主题数据
        viewModel.themeLiveData.observe(this) { theme ->
            showVideoTheme(theme)
        }
        viewModel.getSettingLiveData().observe(this){ isSuccess->
            handleSettingResult(isSuccess)

        }
    }

    override fun initView() {
        // Countdown mode logs a fixed position string. Otherwise the position comes from
        // getPlayPath, which depends on fromGuide.
        val adPos = if (autoCountDown) StringDecoder.decode("") else getPlayPath()
        DebugLog.loadSilentAd(adPos, count = getTimerText())
        // Removing the decor view padding lets the content reach the window edges.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Only RESULT_OK from the preview page leads to postFirstTheme. Any other result code is
        // ignored.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.postFirstTheme(this)
            }
        }
        GuideConfig.setPending(false)

        binding.videoLoading.setTitle(StringDecoder.decode(""))

        // 设置点击监听
        binding.fakeButton.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)

        val titleText = StringDecoder.decode("")
        val spannable = SpannableString(titleText)
        // The colour covers characters 0 to 4, because the end index 5 is exclusive. The decoded
        // title must therefore be at least five characters long, or setSpan throws.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))),
            0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.titleText.text = spannable

        if (autoCountDown) {
            GuideConfig.setFlag(false)

        }
        if(fromGuide){
            startButtonAnimation()
        }
        // The channel views and their close listener are set up only when the app channel equals
        // the decoded constant, so channel_close gets no clicks in any other case.
        if(StringDecoder.decode("")==ChannelUtils.getChannel(this)) {
            binding.channelTip.visible()
            binding.channelClose.visible()
            binding.channelLogo.visible()
            binding.channelClose.setOnClickListener(this)
        }
    }

    /**
     * The last path seen by onResume. Empty means nothing has been recorded yet, so the next
     * successful query only records its path.
     */
    private var currentPath: String = ""

    override fun onResume() {
        super.onResume()
        // Trace: currentPath is empty and the query returns "a", so false is posted and "a" is
        // stored. A later check returns "b", so the theme is reset, the ringtone is disabled and
        // true is posted. If "b" comes back again, false is posted only if a video was applied.
        if (checkRingtoneOnResume && RomUtils.isXiaomi() && VideoRingtoneHelper.isSupported(this)) {
            checkRingtoneOnResume = false
            queryXiaomiRingtone(this) { hasRingtone, path ->
                if (path == null) {
                    viewModel.getSettingLiveData().postValue(false)
                    return@queryXiaomiRingtone
                }
                if (currentPath.isEmpty()) {
                    // 首次打开更新状态
                    viewModel.getSettingLiveData().postValue(false)
                    currentPath = path
                } else if (currentPath != path) {
                    // 当前路径不相等,表示已应用新彩铃需要重新获取数据
                    SettingCallShowManager.resetCurrentTheme()
                    // This makes handleSettingResult skip the system ringtone for this
                    // path-triggered success. handleSettingResult turns the flag back on when it
                    // ends.
                    SettingCallShowManager.setRingtoneEnabled(false)
                    viewModel.getSettingLiveData().postValue(true)
                    currentPath = path
                } else {
                    // 其他场景恢复到初始未设置的状态
                    if (SettingCallShowManager.isVideoApplied()) {
                        viewModel.getSettingLiveData().postValue(false)
                    }

                }
                // Cleared after every non-null result, so a later unchanged path reports failure
                // only if a video has been applied again.
                SettingCallShowManager.setVideoApplied(false)
            }
        }
    }

    // 读取小米主题管理器中当前来电秀的路径
    private fun queryXiaomiRingtone(activity: Activity, callback: (Boolean, String?) -> Unit) {
        // Any exception from the query or the column read is reported as (false, null). A null
        // cursor is reported the same way, and the use block is then skipped.
        try {
            val query = activity.contentResolver.query(Uri.parse("content://com.android.thememanager.incall"), null, null, null, null)
            if (query == null) {
                callback(false, null)
            }
            query?.use {
                var path = ""
                // The loop runs to the last row, so the last row's path wins. With no rows the
                // result is true with an empty path. currentPath then stays empty, and the next
                // check again counts as the first.
                if (query.moveToFirst()) {
                    do {
                        path = query.getString(query.getColumnIndex("path"))
                    } while (query.moveToNext())
                }
                callback(true, path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback(false, null)
        }
    }

    /**
     * 是否有铃声，由AB实验分组决定，默认为true
     */
    private var hasRingtone = true
    /**
     * hasRingtone is false only when the group equals the decoded constant. Countdown mode with a
     * ringtone starts the timer. Countdown mode without one shows static text and the start
     * button. Non-countdown mode shows static text only, and its button depends on fromGuide.
     */
    private fun onRingtoneChanged(abId: Int, abGroup: String?) {
        this.hasRingtone = abGroup != StringDecoder.decode("")
        if (autoCountDown&&hasRingtone) {
            // 启动倒计时
            viewModel.startCountDown(this, getTimerText(), onTick = { time ->
                binding.countText.text = StringDecoder.decode("") + time + StringDecoder.decode("")
            }, onFinish = {
                showSettingLoading()

            })
        } else {
            if(autoCountDown) {
                binding.countText.text = StringDecoder.decode("")
            }else{
                binding.countText.text=StringDecoder.decode("")
            }
        }
        if(autoCountDown&&!hasRingtone){
            startButtonAnimation()
        }
    }

    /**
     * Picks one of two values based on GuideConfig.isNewUser(). The result is used as the count in
     * logging calls and as the length passed to startCountDown.
     */
    private fun getTimerText():String{
        return StringDecoder.decode(if(GuideConfig.isNewUser()) "" else "")
    }

    private fun getPlayPath():String{
        return StringDecoder.decode(if (fromGuide) "" else "")

    }

    /**
     * The loading indicator stops only when the new player reports load complete.
     */
    private fun showVideoTheme(theme: ThemeData) {
        this.theme = theme // 保存主题数据，供跳转页使用
        videoPlayer?.let {
            it.release()
            binding.videoContainer.removeView(it)
        }
        videoPlayer = VideoPlayerView(this)
        binding.videoContainer.addView(videoPlayer)
        videoPlayer?.setLoadCompleteListener {
            binding.videoLoading.stop()
        }
        videoPlayer?.start(theme) // 播放主题
    }

    private fun showSettingLoading(){
        binding.countDownLayout.gone()
        videoPlayer?.pause()
        // The images folder is set before the animation so Lottie can resolve the image assets
        // that the animation refers to.
        binding.loadingView.setImageAssetsFolder(StringDecoder.decode(""))
        binding.loadingView.setAnimation(StringDecoder.decode(""))
        binding.loadingView.repeatCount = LottieDrawable.INFINITE
        binding.loadingView.visibility = View.VISIBLE
        binding.viewFlipper.visibility = View.VISIBLE
        binding.viewFlipper.setOnClickListener { }  // 消费点击，防止穿透
        binding.loadingView.playAnimation()
    }

    private fun startApplyTheme() {
        // The overlay goes up first, which blocks taps while the theme is being applied.
        showSettingLoading()
        viewModel.applyTheme(this)
    }

    /**
     * Runs for each value posted to the setting LiveData, whether it comes from the view model or
     * from onResume. Success logs the result, sets the ringtone if that is enabled, tracks the
     * event and opens the preview. Failure logs the result, calls loadOldUser and shows a toast.
     */
    private fun handleSettingResult(isSuccess:Boolean){
        // 结束上报
        CallShowSendEventUtils.getInstance().getCurrentEvent()?.setFlag(true)
        // The visibility check lets this run even when no overlay was shown, for example after a
        // result posted from onResume.
        if(binding.loadingView.visibility == View.VISIBLE) {
            binding.loadingView.cancelAnimation()
            binding.viewFlipper.visibility = View.GONE
            binding.loadingView.visibility = View.GONE
        }
        binding.statusView.setTitle(StringDecoder.decode(""))
        if (isSuccess) {
            // 启动结果预览页
            DebugLog.logSuccess(StringDecoder.decode(""), SettingCallShowManager.getCurrentTheme().title, StringDecoder.decode(""), StringDecoder.decode(""))
            if(SettingCallShowManager.isRingtoneEnabled()){
                CapabilityUtil.setVideoTheme( StringDecoder.decode(""),SettingCallShowManager.getCurrentTheme().title)
                 // The video URL is recorded only when setSystemRingtone returns true.
                 if( SystemUtil.setSystemRingtone(this,SettingCallShowManager.getCurrentTheme().ringtone)){
                     // 设置成功则激活
                     RingtoneRecorder.record(SettingCallShowManager.getCurrentTheme().videoUrl)
                 }
            }
            EventTracker.track(10739, StringDecoder.decode(""));
            val intent =
                Intent(this, SettingSuccessPreviewActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), theme)
            intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            resultLauncher?.launch(intent)
        } else {
            // This guard means getCurrentTheme is never read when there is no theme. An empty
            // title is logged instead.
            if(SettingCallShowManager.hasCurrentTheme()){
                DebugLog.logSuccess(StringDecoder.decode(""), SettingCallShowManager.getCurrentTheme().title, StringDecoder.decode(""), StringDecoder.decode(""))
            }else{
                DebugLog.logSuccess(StringDecoder.decode(""), "", StringDecoder.decode(""), StringDecoder.decode(""))
            }
            viewModel.loadOldUser(this)
            ToastUtils.showLong(StringDecoder.decode(""))
        }
        // Set back to true on both paths, so disabling it in onResume affects only one result.
        SettingCallShowManager.setRingtoneEnabled(true)
    }

    // 点击事件处理函数
    override fun onClick(v: View?) {
        // In countdown mode, fake_button and channel_close only cancel the countdown, and
        // close_button lets the view model finish this activity. In the other mode, fake_button
        // applies the theme, while the two close buttons post an event and finish.
        when (v?.id) {
            R.id.fake_button -> {
                if(autoCountDown) {
                    DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""), count = getTimerText())
                }else{
                    DebugLog.logClick(getPlayPath(), StringDecoder.decode(""), count = getTimerText())
                }
                if(autoCountDown) {
                    viewModel.cancelCountDown()
                }else{
                    startApplyTheme()
                }
            }
            R.id.channel_close -> {
                if(autoCountDown) {
                    DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""), count = getTimerText())
                }else{
                    DebugLog.logClick(getPlayPath(), StringDecoder.decode(""), count = getTimerText())
                }
                if(autoCountDown) {
                    viewModel.cancelCountDown()
                }else{
                    EventBus.post(StringDecoder.decode(""),"")
                    finish()
                }
            }
            R.id.close_button -> {
                if(autoCountDown) {
                    viewModel.finishActivity(this)
                }else{
                    EventBus.post(StringDecoder.decode(""),"")
                    finish()
                }
            }
        }

    }

    /**
     * With no current theme the tap is only tracked: nothing is applied and the button stays
     * visible. Otherwise the button is hidden before applying, so a second tap cannot start
     * another apply.
     */
    private fun onButtonClicked(view:View){
        if(!SettingCallShowManager.hasCurrentTheme()){
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
      if(autoCountDown&&!hasRingtone ){
          DebugLog.logClick(StringDecoder.decode(""), StringDecoder.decode(""), count = getTimerText())
      }else{
          DebugLog.logClick(getPlayPath(), StringDecoder.decode(""), count = getTimerText())
      }
        binding.startButton.gone()
        startApplyTheme()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)

    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, while the view tree still exists.
        videoPlayer?.release()
        super.onDestroy()
    }

    /**
     * super is not called, so Back does nothing. The page closes only through the close buttons or
     * the view model.
     */
    override fun onBackPressed() {
        // 禁用返回键
    }


}
