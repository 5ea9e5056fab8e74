/*
 * Shows one category's daily song list and plays it. The song list is loaded through
 * DailySpecialSongViewModel into RingtoneItemAdapter and then handed to RingtonePlayingViewModel
 * as the playlist. Row clicks and the bottom player buttons call into playingViewModel, and its
 * playing-state LiveData drives the play/pause icon, a spinning disc and row highlighting. Setting
 * a ringtone shows a blocking overlay, then goes through ad gating, a permission check and a
 * download in RingtoneViewModel; the settingState observer ends the overlay. categoryId is used
 * both to load the list and to match playback state, so its value when initData runs decides what
 * is shown.
 */
package com.quavafen.callmodule.ringtone.activity

import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ActivityDailySpecialSongBinding
import com.quavafen.callmodule.ringtone.adapter.RingtoneItemAdapter
import com.quavafen.callmodule.ringtone.bean.PlayingState
import com.quavafen.callmodule.ringtone.permission.RingtonePermissionImpl
import com.quavafen.callmodule.ringtone.vm.DailySpecialSongViewModel
import com.quavafen.callmodule.ringtone.vm.RingtonePlayingViewModel
import com.quavafen.callmodule.ringtone.vm.RingtoneViewModel
import com.quavafen.callmodule.ui.dialog.SettingSuccessDialog
import com.quavafen.callmodule.ui.view.LoadFailView
import com.quavafen.callmodule.vm.ThemeShowAdViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.activity.AbstractActivity
import com.obraren.tool.utils.StatusBarUtils
import unnamed.DebugLog
import java.util.Calendar

@Route(path = "/callshow/DailySpecialSongActivity")
class DailySpecialSongActivity : AbstractActivity<ActivityDailySpecialSongBinding>()  {

    companion object {
        /**
         * Used as the start index of the initial playlist and as the lowest row position accepted
         * for highlighting.
         */
        const val DEFAULT_INT = 0
    }

    /**
     * Filled from an intent extra by the generated injector; it stays -1 when the extra is
     * missing.
     */
    @Autowired
    @JvmField
    var categoryId: Int = -1

    private val playingViewModel by viewModels<RingtonePlayingViewModel>()

    private val dailySongViewModel by viewModels<DailySpecialSongViewModel>()

    private val ringtoneViewModel by viewModels<RingtoneViewModel>()

    private val themeAdViewModel by viewModels<ThemeShowAdViewModel>()

    /**
     * Built on first use from the main thread. Each click type maps to playing, setting, pausing,
     * or for CLICK_STOP only logging.
     */
    private val adapter: RingtoneItemAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RingtoneItemAdapter(this).apply {
            setListener { position, type, data ->
                when (type) {
                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_PLAY -> {
                        DebugLog.trackSongClick(data.songName, StringDecoder.decode(""), StringDecoder.decode(""))
                        startPlayback(
                            position,
                            data
                        )
                    }

                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_SET -> {
                        DebugLog.trackSongClick(data.songName, StringDecoder.decode(""), StringDecoder.decode(""))
                        settingRingtone(
                            position,
                            data
                        )
                    }

                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_PAUSE -> pausePlayback()
                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_STOP -> {
                        DebugLog.trackSongClick(data.songName, StringDecoder.decode(""), StringDecoder.decode(""))
                    }

                }
            }
        }
    }

    /**
     * The animator is created on the first play and is then paused and resumed. playing holds the
     * last isPlaying seen, so the start logic runs only on a change to playing.
     */
    private var rotateAnimator: ObjectAnimator? = null
    private var playing: Boolean = false

    override fun getBinding(inflater: LayoutInflater): ActivityDailySpecialSongBinding {
        return ActivityDailySpecialSongBinding.inflate(inflater)
    }

    override fun initView() {
        StatusBarUtils.setStatusBarLightMode(this, true)
        DebugLog.trackPageShow(StringDecoder.decode(""))
        lifecycle.addObserver(playingViewModel)
        // Always starts from the first row; does nothing while the list is empty.
        binding.btnPlayAll.setOnClickListener {
            val songList = adapter.data
            if (songList.isNotEmpty()) {
                startPlayback(0, songList[0])
            }
        }
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.rvRingtone.apply {
            layoutManager = LinearLayoutManager(this@DailySpecialSongActivity)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only the last row gets a bottom offset of base_dp_62; with 10 songs that is
                    // position 9. Every other row is set to 0, which also clears the offset on
                    // recycled views.
                    if (parent.getChildAdapterPosition(view) == this@DailySpecialSongActivity.adapter.data.size - 1) {
                        outRect.bottom =
                            this@apply.resources.getDimensionPixelOffset(R.dimen.base_dp_62)
                    } else {
                        outRect.bottom = 0
                    }
                }
            })
            adapter = this@DailySpecialSongActivity.adapter
        }
        // Retry reloads the same category. The result comes back through the liveDataList observer
        // in initData, which hides the loading view.
        binding.loadFailView.setOnRefreshListener(object : LoadFailView.OnRefreshListener {
            override fun onRefresh() {
                binding.loadingView.showLoading(StringDecoder.decode(""))
                binding.loadFailView.hide()
                dailySongViewModel.loadRingtoneList(categoryId)
            }
        })
        binding.ivPlayPause.setOnClickListener { onPlayPauseClick() }
        binding.ivPrevious.setOnClickListener {
            DebugLog.trackEvent(StringDecoder.decode(""), event = StringDecoder.decode(""))
            playingViewModel.playPrevious()
        }
        binding.ivNext.setOnClickListener {
            DebugLog.trackEvent(StringDecoder.decode(""), event = StringDecoder.decode(""))
            playingViewModel.playNext()
        }

        binding.ivMore.setOnClickListener {
            DebugLog.trackPageShow(StringDecoder.decode(""))
        }

        Calendar.getInstance().apply {
            val day = get(Calendar.DAY_OF_MONTH)
            // Days below 10 get a decoded prefix before the number, as for day 7; days from 10 on
            // are shown as they are.
            binding.tvDay.text = if (day < 10) StringDecoder.decode("") + day else day.toString()
            val year = get(Calendar.YEAR)
            // Calendar months start at 0, so March gives 2 + 1 = 3.
            val month = get(Calendar.MONTH) + 1
            binding.tvDate.text = "$year.$month\n${callshow.common.util.ext.formatCalendarText(this)}"
        }
    }
    override fun initData() {
        binding.loadingView.showLoading(StringDecoder.decode(""))
        // An empty result shows the fail view. A non-empty one is appended to the current rows and
        // registered as the playlist, starting at index DEFAULT_INT with a true flag.
        dailySongViewModel.liveDataList.observe(this) {
            binding.loadingView.hideLoading()
            binding.loadFailView.hide()
            if (it.isEmpty()) {
                binding.loadFailView.show()
            } else {
                adapter.addData(it.toMutableList())

                playingViewModel.setGroupId(categoryId)
                playingViewModel.updatePlaylist(
                    categoryId,
                    adapter.data,
                    DEFAULT_INT,
                    true
                )
            }
        }
        // Called after the observer is registered, so the emitted list is handled by the observer
        // above.
        dailySongViewModel.loadRingtoneList(categoryId)

        // The overlay is removed for both outcomes. Success redraws every row and opens a dialog
        // whose callback loads a reward ad; failure shows the state's message.
        ringtoneViewModel.settingState.observe(this) { state ->
            hideLoadingViewAnim()
            if (state.isSuccess) {
                adapter.notifyDataSetChanged()
                SettingSuccessDialog(
                    this,
                    StringDecoder.decode(""),
                    { isChecked ->
                        themeAdViewModel.loadRewardAd(this)
                    })
                    .show()
            } else {
                ToastUtils.showLong(state.message)
            }
        }

        playingViewModel.getPlayingState().observe(this) { playbackState ->
            if (playbackState.isPlaying) {
                // The icon and animator change only when state switches from not playing to
                // playing, so repeated playing emissions don't restart the spin.
                if (playbackState.isPlaying != playing) {
                    DebugLog.trackEvent(StringDecoder.decode(""), event = StringDecoder.decode(""))
                    binding.ivPlayPause.setImageResource(R.mipmap.ic_ringtone_playing)
                    if (rotateAnimator == null) {
                        // Turns ivDisc from 0 to 360 degrees in 3000 ms at a linear rate and
                        // repeats forever, so one full turn every 3 seconds.
                        rotateAnimator = ObjectAnimator.ofFloat(
                            binding.ivDisc,
                            StringDecoder.decode(""),
                            0f,
                            360f
                        )
                        rotateAnimator?.apply {
                            duration = 3000L
                            interpolator = LinearInterpolator()
                            repeatCount = ObjectAnimator.INFINITE
                            repeatMode = ObjectAnimator.RESTART
                        }
                    }
                    // After a pause the spin resumes from its current angle; a new animator is
                    // started from 0.
                    if (rotateAnimator?.isPaused == true) {
                        rotateAnimator?.resume()
                    } else {
                        rotateAnimator?.start()
                    }
                }
            } else {
                // Runs on every non-playing emission. pause on an animator that is not running has
                // no effect.
                binding.ivPlayPause.setImageResource(R.mipmap.ic_ringtone_pause)
                rotateAnimator?.pause()
            }
            // Updated after the comparison above, so the next emission is compared with this one.
            playing = playbackState.isPlaying

                // State for this category highlights its row only if the position is 0 or more.
                // State from any other category clears all row highlighting.
                if (categoryId==playbackState.categoryId){
                    if (playbackState.position >= DEFAULT_INT) {
                        adapter.updatePlayingState(playbackState)
                    }
                }else{
                    adapter.resetPlayingState()
                }

        }
        playingViewModel.getSongName().observe(this) {
            binding.tvSongName.text = it
        }
        playingViewModel.getProgress().observe(this) {
            binding.playProgressView.progress = it
        }
    }
    private fun pausePlayback() {
        playingViewModel.pausePlayback()
    }
    /**
     * Marks the row as playing right away, before the player reports any state. It then
     * re-registers the list with the clicked position and plays that song.
     */
    private fun startPlayback(position: Int, songData: ThemeData) {
        adapter.updatePlayingState(PlayingState(categoryId, true, position))
        playingViewModel.updatePlaylist(
            categoryId,
            adapter.data,
            position
        )
        playingViewModel.play(categoryId, songData)
    }
    /**
     * Acts only while the overlay is visible, so extra calls from the observer and the failure
     * paths do nothing.
     */
    private fun hideLoadingViewAnim() {
        if (binding.lottieSetting.visibility == View.VISIBLE) {
            binding.lottieSetting.cancelAnimation()
            binding.settingMask.visibility = View.GONE
            binding.lottieSetting.visibility = View.GONE
        }
    }
    private fun onPlayPauseClick() {
        // The value is null until the first state is emitted; until then the button does nothing.
        val state = playingViewModel.getPlayingState().value
        if (state != null) {
            if (state.isPlaying) {
                DebugLog.trackEvent(StringDecoder.decode(""), event = StringDecoder.decode(""))
                playingViewModel.pausePlayback()
            } else {
                DebugLog.trackEvent(StringDecoder.decode(""), event = StringDecoder.decode(""))
                playingViewModel.resumePlayback()
            }
        }
    }
    private fun settingRingtone(position: Int, ringtone: ThemeData) {
        DebugLog.trackEvent(StringDecoder.decode(""), ringtone.songName, StringDecoder.decode(""))

        binding.lottieSetting.apply {
            setImageAssetsFolder(StringDecoder.decode(""))
            setAnimation(StringDecoder.decode(""))
            visibility = View.VISIBLE
        }
        // The empty listener makes the mask clickable, so it takes the taps meant for the rows
        // beneath it while a ringtone is being set.
        binding.settingMask.apply {
            visibility = View.VISIBLE
            setOnClickListener {
            }
        }
        binding.lottieSetting.playAnimation()
        // The steps run in order: ad gate, then permission, then download. On success the overlay
        // stays until the settingState observer removes it; a refusal at either gate removes it
        // here.
        ringtoneViewModel.handleShowSettingRewardAd(this) { canSet ->
            if (canSet) {
                RingtonePermissionImpl().checkAndRequestPermission(this) { isSuccess ->
                    if (isSuccess) {
                        ringtoneViewModel.downloadRingtone(position, ringtone)
                    } else {
                        DebugLog.trackEvent(StringDecoder.decode(""), ringtone.songName, StringDecoder.decode(""))
                        themeAdViewModel.loadRewardAd(this)
                        hideLoadingViewAnim()
                    }
                }
            } else {
                hideLoadingViewAnim()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The disc animation repeats forever, so it is cancelled here when the screen goes away.
        rotateAnimator?.cancel()
    }
}
