/*
 * Shows one category's ringtones in a paged, pull-to-refresh list and sends each row action to
 * preview playback, the theme detail screen or a reward-ad-gated ringtone download. Each page
 * arrives through the ringtone view model's themes LiveData. The two flags set by the refresh and
 * load-more listeners then decide in updateList whether that result replaces or extends the
 * adapter data. Playback state sits in an activity-scoped view model, so every list in the same
 * activity sees one playing state. Setting results come back through settingState and end in a
 * success dialog or a toast.
 */
package com.quavafen.callmodule.ringtone.fragment

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.FragmentRingtoneListBinding
import com.quavafen.callmodule.ringtone.adapter.RingtoneItemAdapter
import com.quavafen.callmodule.ringtone.bean.PlayingState
import com.quavafen.callmodule.ringtone.bean.RingtoneSettingState
import com.quavafen.callmodule.ringtone.permission.RingtonePermissionImpl
import com.quavafen.callmodule.ringtone.vm.RingtonePlayingViewModel
import com.quavafen.callmodule.ringtone.vm.RingtoneViewModel
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.ui.dialog.SettingSuccessDialog
import com.quavafen.callmodule.ui.view.CallShowRefreshFooter
import com.quavafen.callmodule.ui.view.CallShowRefreshHeader
import com.quavafen.callmodule.vm.ThemeListViewModel
import com.quavafen.callmodule.vm.ThemeShowAdViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.base.fragment.AbstractFragment
import com.obraren.tool.core.bus.EventBus
import unnamed.ActivityLauncher
import unnamed.DebugLog

class RingtoneListFrag : AbstractFragment<FragmentRingtoneListBinding>() {

    /**
     * Read once from the fragment arguments, or -1 when there are none. It keys every load,
     * playlist update and playing-state comparison below.
     */
    private val categoryId: Int by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getInt(StringDecoder.decode("")) ?: -1
    }

    private val ringtoneViewModel: RingtoneViewModel by viewModels()
    private val themeShowAdViewModel: ThemeShowAdViewModel by viewModels()

    /**
     * Obtained from the hosting activity rather than this fragment, so sibling lists share it. It
     * is null when no activity is attached, which turns every playingViewModel call here into a
     * no-op.
     */
    private val playingViewModel: RingtonePlayingViewModel? by lazy(LazyThreadSafetyMode.NONE) {
        activity?.let { ViewModelProvider(it).get(RingtonePlayingViewModel::class.java) }
    }

    private val layoutManager by lazy(LazyThreadSafetyMode.NONE) {
        LinearLayoutManager(requireContext())
    }

    private val adapter: RingtoneItemAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RingtoneItemAdapter(requireActivity()).apply {
            // Every branch except the one that calls stopPlayback logs a tracking event with the
            // song name before acting.
            setListener { position, type, item ->
                // Click types in declaration order: open detail, play, stop, set as ringtone
                when (type) {
                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_STOP -> {
                        DebugLog.trackEvent(item.songName, StringDecoder.decode(""), StringDecoder.decode(""))
                        openThemeDetail(position, item)
                    }
                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_PLAY -> {
                        DebugLog.trackEvent(item.songName, StringDecoder.decode(""), StringDecoder.decode(""))
                        playItem(position, item)
                    }
                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_PAUSE -> stopPlayback()
                    RingtoneItemAdapter.RingtoneItemClickType.CLICK_SET -> {
                        DebugLog.trackEvent(item.songName, StringDecoder.decode(""), StringDecoder.decode(""))
                        settingRingtone(position, item)
                    }
                }
            }
        }
    }

    private var isRefreshing = false
    private var isLoadingMore = false

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentRingtoneListBinding {
        return FragmentRingtoneListBinding.inflate(inflater)
    }

    override fun initData() {
        // Observing with viewLifecycleOwner ties delivery to the view, so the callbacks stop
        // touching binding and adapter once the view is destroyed.
        ringtoneViewModel.themes.observe(viewLifecycleOwner) { updateList(it) }

        playingViewModel?.getPlayingState()?.observe(viewLifecycleOwner) { state ->
            handlePlayingState(state)
        }

        ringtoneViewModel.settingState.observe(viewLifecycleOwner) { state ->
            handleSettingState(state)
        }

        // This first load sets neither flag, so its result takes the else branch of updateList.
        ringtoneViewModel.loadRingtoneItems(categoryId)
    }

    override fun initView() {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Only the last row gets bottom space. For example, with 20 items the row at
                // position 19 gets base_dp_62 and rows 0 to 18 get 0.
                if (position == adapter.data.size - 1) {
                    outRect.bottom = this@RingtoneListFrag.resources.getDimensionPixelOffset(R.dimen.base_dp_62)
                } else {
                    outRect.bottom = 0
                }
            }
        })

        binding.refreshLayout.setRefreshHeader(CallShowRefreshHeader(requireContext()))
        binding.refreshLayout.setRefreshFooter(CallShowRefreshFooter(requireContext()))
        binding.refreshLayout.setOnRefreshListener {
            isRefreshing = true
            // Refresh passes page 1 explicitly, while load-more omits the page and leaves the
            // choice to the view model.
            ringtoneViewModel.loadRingtoneItems(categoryId, 1)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            isLoadingMore = true
            ringtoneViewModel.loadRingtoneItems(categoryId)
        }
    }

    private fun updateList(themes: List<ThemeData>) {
        when {
            // A refresh replaces the data and passes -1 as the playlist position. The initial load
            // below passes 0 and an extra true instead.
            isRefreshing -> {
                adapter.setData(themes.toMutableList())
                playingViewModel?.updatePlaylist(categoryId, adapter.data, -1)
                binding.refreshLayout.finishRefresh()
                isRefreshing = false
            }

            isLoadingMore -> {
                // This runs before the new page is appended, so refreshThemes receives the list as
                // it stood before this page.
                playingViewModel?.refreshThemes(categoryId, adapter.data)
                adapter.addData(themes.toMutableList())
                binding.refreshLayout.finishLoadMore()
                isLoadingMore = false
            }

            else -> {
                adapter.setData(themes.toMutableList())
                playingViewModel?.updatePlaylist(categoryId, adapter.data, 0, true)
            }
        }
    }

    private fun handlePlayingState(state: PlayingState) {
        // Rows change only for a state from this category. Such states with a negative position
        // are ignored, and a state from any other category clears this list's playing marks.
        if (categoryId == state.categoryId) {
            if (state.position >= 0) {
                adapter.updatePlayingState(state)
            }
        } else {
            adapter.resetPlayingState()
        }
    }

    private fun handleSettingState(state: RingtoneSettingState) {
        // Code 2 is posted on every setting result, success or failure. settingRingtone posts 1
        // when a setting starts and 2 on each path that ends without a download.
        EventBus.post(StringDecoder.decode(""), 2)
        if (state.isSuccess) {
            adapter.notifyDataSetChanged()
            SettingSuccessDialog(requireActivity(), StringDecoder.decode(""), {
                themeShowAdViewModel.loadRewardAd(requireActivity())
            }).show()
        } else {
            ToastUtils.showLong(state.message)
        }
    }

    private fun playItem(position: Int, item: ThemeData) {
        // The row is marked playing right away, before the shared view model reports back. The
        // playlist is then updated with the tapped position before play starts.
        adapter.updatePlayingState(PlayingState(categoryId, true, position))
        playingViewModel?.updatePlaylist(categoryId, adapter.data, position)
        playingViewModel?.play(categoryId, item)
    }

    private fun stopPlayback() {
        playingViewModel?.pausePlayback()
    }

    private fun settingRingtone(position: Int, item: ThemeData) {
        DebugLog.logEvent(StringDecoder.decode(""), item.songName, StringDecoder.decode(""))
        EventBus.post(StringDecoder.decode(""), 1)
        // Only a true result leads to the permission check, and only a granted permission starts
        // the download. The download's outcome returns through settingState to handleSettingState.
        // A denied permission logs, loads a reward ad and posts 2, and a false result just posts
        // 2.
        ringtoneViewModel.handleShowSettingRewardAd(requireActivity()) {
            if (it) {
                RingtonePermissionImpl().checkAndRequestPermission(requireActivity()) { granted ->
                    if (granted) {
                        ringtoneViewModel.downloadRingtone(position, item)
                    } else {
                        DebugLog.logEvent(StringDecoder.decode(""), item.songName, StringDecoder.decode(""))
                        themeShowAdViewModel.loadRewardAd(requireActivity())
                        EventBus.post(StringDecoder.decode(""), 2)
                    }
                }
            } else {
                EventBus.post(StringDecoder.decode(""), 2)
            }
        }
    }

    private fun openThemeDetail(position: Int, item: ThemeData) {
        // The shared pagedThemes list is cleared and refilled with only this list's non-ad items,
        // and the page cursor is copied, before the detail activity starts.
        ThemeListViewModel.pagedThemes.clear()
        val normalItems = mutableListOf<ThemeData>()
        var detailIndex = position
        var adCount = 0
        // Ads are left out of the detail list, so shift the index by the ads before it
        adapter.data.forEachIndexed { index, theme ->
            if (index == position) {
                // For data [T0, Ad, T1, Ad, T2] and position 4, two ads precede it, so detailIndex
                // becomes 2, which is T2's index in normalItems.
                detailIndex -= adCount
            }
            if (theme.advertisement == null) {
                normalItems.add(theme)
            } else {
                adCount++
            }
        }
        ThemeListViewModel.pagedThemes.addAll(normalItems)
        ThemeListViewModel.pageCursor = ringtoneViewModel.page
        // The extras carry the category, the ad-adjusted index, the current page, the tapped
        // item's id and several fixed values.
        ActivityLauncher.launch(
            requireActivity(), ThemeDetailAct::class.java, StringDecoder.decode("") to categoryId,
            StringDecoder.decode("") to detailIndex,
            StringDecoder.decode("") to ringtoneViewModel.page,
            StringDecoder.decode("") to 2,
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to item.id,
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to false,
            StringDecoder.decode("") to false,
            StringDecoder.decode("") to false,
        )
    }

    companion object {
        private val TAG = StringDecoder.decode("")
    }
}
