/*
 * Shows ringtone categories as tabbed pages with a mini player bar. initView builds the pager
 * adapter, registers lifecycle observers and wires the player buttons. initData fills the tabs
 * from the fragment's own view model and mirrors playback state, song name and progress from a
 * view model scoped to the host activity, so other screens with the same activity share that
 * state. A cover rotation animator follows play and pause. An event bus value shows or hides a
 * blocking Lottie overlay.
 */
package com.quavafen.callmodule.ringtone.fragment

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import callshow.common.function.permission.notification.ViewVisibilityHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callmodule.R
import com.quavafen.callmodule.databinding.FragmentRingtoneCategoryBinding
import com.quavafen.callmodule.ringtone.adapter.RingtoneListPagerAdapter
import com.quavafen.callmodule.ringtone.vm.RingtonePlayingViewModel
import com.quavafen.callmodule.ringtone.vm.RingtoneViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment
import com.obraren.tool.core.bus.EventBus
import unnamed.DebugLog

/**
 * 铃声界面
 */
@Route(path = "/callshow/RingtoneClassifyFragment")
class RingtoneCategoryFrag : AbstractFragment<FragmentRingtoneCategoryBinding>() {
    private val ringtoneViewModel: RingtoneViewModel by viewModels()
    /**
     * Scoped to the activity, not the fragment, so playback state is shared. It is null when no
     * activity is attached, which is why every use goes through ?.
     */
    private val playingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        if (activity == null) null else {
            ViewModelProvider(requireActivity())[RingtonePlayingViewModel::class.java]
        }
    }
    
    /**
     * Assigned in initView, so initView must run before the categories observer delivers a value.
     */
    private lateinit var categoryAdapter: RingtoneListPagerAdapter
    companion object {
        /**
         * Selects the first tab, and index 0 is also the category whose id becomes the group id.
         */
        const val DEFAULT_TAB_INDEX = 0
    }
    /**
     * Created on the first playing state, reused across pause and resume, and cleared in
     * onDestroyView.
     */
    private var rotateAnimator: ObjectAnimator? = null
    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRingtoneCategoryBinding {
        return FragmentRingtoneCategoryBinding.inflate(inflater)
    }

    override fun initData() {
        // An empty list is ignored, so the pager keeps whatever it showed before.
        ringtoneViewModel.categories.observe(viewLifecycleOwner) { categories ->
            if (categories.isNotEmpty()) {
                // 更新groupId
                playingViewModel?.setGroupId(categories[0].id)
                categoryAdapter.setData(categories)
                binding.tabView.bindViewPager(binding.viewPager, categories, DEFAULT_TAB_INDEX)
            }
        }
        ringtoneViewModel.getRingtoneCategory()
        // 播放状态
        playingViewModel?.getPlayingState()?.observe(viewLifecycleOwner) { state ->
            if (state.isPlaying) {
                // Acts only on a change. With emissions true, true, the second is skipped, so the
                // animator is not restarted.
                if (state.isPlaying != isPlayingCached) {
                    // 防止重复触发
                    DebugLog.log(StringDecoder.decode(""), type = StringDecoder.decode(""))
                    binding.ivPlay.setImageResource(R.mipmap.ic_ringtone_playing)
                    if (rotateAnimator == null) {
                        // A linear 0 to 360 sweep over 3000 ms that repeats forever gives a steady
                        // 120 degrees per second.
                        rotateAnimator = ObjectAnimator.ofFloat(binding.ivCover, StringDecoder.decode(""), 0f, 360f).apply {
                            duration = 3000 // 旋转一周的时间
                            interpolator = LinearInterpolator()
                            repeatCount = ObjectAnimator.INFINITE
                            repeatMode = ObjectAnimator.RESTART
                        }
                    }
                    val rotateAnimatorLocal = rotateAnimator
                    // A paused animator resumes from its current angle. Otherwise it starts from
                    // 0.
                    if (rotateAnimatorLocal != null && rotateAnimatorLocal.isPaused) {
                        rotateAnimatorLocal.resume()
                    } else {
                        rotateAnimatorLocal?.start()
                    }
                }
            } else {
                binding.ivPlay.setImageResource(R.mipmap.ic_ringtone_pause)
                // Pause keeps the cover at its current angle for the next resume.
                rotateAnimator?.pause()
            }
            // Updated on every emission, including not-playing ones, so the next playing state
            // counts as a change.
            isPlayingCached = state.isPlaying
        }

        // 标题
        playingViewModel?.getSongName()?.observe(viewLifecycleOwner) { songName ->
            binding.tvSongName.text = songName
        }

        playingViewModel?.getProgress()?.observe(viewLifecycleOwner) { progress ->
            binding.progressView.progress = progress
        }

        // A value of 1 shows the overlay. Any other value hides it, but only if it is currently
        // visible.
        EventBus.observe<Int>(StringDecoder.decode(""), viewLifecycleOwner) { state ->
            if (state == 1) {
                binding.lottieView.setImageAssetsFolder(StringDecoder.decode(""))
                binding.lottieView.setAnimation(StringDecoder.decode(""))
                binding.lottieView.visibility = View.VISIBLE
                binding.maskView.visibility = View.VISIBLE
                // The empty listener makes the mask consume taps, so views underneath cannot be
                // clicked while it shows.
                binding.maskView.setOnClickListener { }
                binding.lottieView.playAnimation()
            } else {
                if (binding.lottieView.visibility == View.VISIBLE) {
                    binding.lottieView.cancelAnimation()
                    binding.maskView.visibility = View.GONE
                    binding.lottieView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * A property initialised at construction, so it is false before initData's observers first
     * run.
     */
    private var isPlayingCached = false

    override fun initView() {
        lifecycle.addObserver(binding.tabView)
        categoryAdapter = RingtoneListPagerAdapter(childFragmentManager, lifecycle)
        // The view model is registered only if it implements LifecycleObserver.
        if (playingViewModel is LifecycleObserver && playingViewModel != null) {
            lifecycle.addObserver(playingViewModel!!)
        }
        // Swiping is off, so pages change only through the tab view bound in initData.
        binding.viewPager.isUserInputEnabled = false
        //初始化适配器
        binding.viewPager.adapter = categoryAdapter
        binding.ivPlay.setOnClickListener{
            // Reads the current value. If no state has been posted yet, the tap does nothing.
            val playingState = playingViewModel?.getPlayingState()?.value
            playingState?.let {
                if (playingState.isPlaying) {
                    DebugLog.log(StringDecoder.decode(""), type = StringDecoder.decode(""))
                    playingViewModel?.pausePlayback()
                } else {
                    DebugLog.log(StringDecoder.decode(""), type = StringDecoder.decode(""))
                    playingViewModel?.resumePlayback()
                }
            }
        }
        binding.ivNext.setOnClickListener{
            DebugLog.log(StringDecoder.decode(""), type = StringDecoder.decode(""))
            playingViewModel?.playNext()
        }
        binding.ivPrevious.setOnClickListener {
            DebugLog.log(StringDecoder.decode(""), type = StringDecoder.decode(""))
            playingViewModel?.playPrevious()
        }

        binding.ivEntry.setOnClickListener { }
        // Navigates with the first category's id. With no categories loaded, a toast is shown
        // instead.
        binding.btnSetting.setOnClickListener {
            val tableData = categoryAdapter.getData()
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""))
            if (tableData.isNotEmpty()) {
                ViewVisibilityHelper.navigate(
                    StringDecoder.decode(""), StringDecoder.decode("") to tableData[0].id
                )
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator targets the destroyed view's cover, so it is cancelled and dropped. The
        // next view builds a new one.
        rotateAnimator?.cancel()
        rotateAnimator = null
    }
}
