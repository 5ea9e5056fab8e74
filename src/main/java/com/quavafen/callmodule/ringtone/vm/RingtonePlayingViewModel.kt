/*
 * Holds one MediaPlayer and one playlist, and publishes what it plays through three LiveData
 * values: the PlayingState (category, playing flag, index), the song name, and a progress from 0
 * to 1. Lists arrive through updatePlaylist and refreshThemes. play, the previous and next
 * methods, and resume all end in startPlayer, which releases the old player and prepares a new one
 * asynchronously. Player callbacks compare their player with mediaPlayer, so events from a
 * replaced player are ignored. All LiveData writes use value, so calls must come from the main
 * thread.
 */
package com.quavafen.callmodule.ringtone.vm

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ringtone.bean.PlayingState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Preview player shared by the ringtone screens: one playlist (the list of one category), one MediaPlayer.
 * Pauses when the lifecycle it observes pauses.
 */
class RingtonePlayingViewModel : ViewModel(), LifecycleObserver {

    companion object {
        /**
         * Category id that means no playlist has been queued yet.
         */
        private const val NO_CATEGORY = -1
        /**
         * While playing, progress is sampled every 200 ms.
         */
        private const val PROGRESS_INTERVAL = 200L
    }

    /**
     * Starts with no category, not playing, and index -1.
     */
    private val playingStateData = MutableLiveData(PlayingState(NO_CATEGORY, false, -1))
    private val songNameData = MutableLiveData<String>()
    private val progressData = MutableLiveData(0f)

    // the category shown first; its list becomes the playlist before anything is played
    private var groupId = NO_CATEGORY

    /**
     * The category of the current playlist; every PlayingState carries it.
     */
    private var playlistCategoryId = NO_CATEGORY
    private var playlist: List<ThemeData> = emptyList()
    /**
     * Index into playlist, or -1 when no item is current.
     */
    private var currentIndex = -1
    /**
     * The item last handed to startPlayer, or set from a first page; it is used to find the index
     * again when the list is replaced.
     */
    private var currentTheme: ThemeData? = null

    private var mediaPlayer: MediaPlayer? = null
    /**
     * True only from onPrepared until release; pause and resume branch on it.
     */
    private var prepared = false
    private var progressJob: Job? = null

    fun getPlayingState(): LiveData<PlayingState> = playingStateData

    fun getSongName(): LiveData<String> = songNameData

    fun getProgress(): LiveData<Float> = progressData

    fun setGroupId(groupId: Int) {
        this.groupId = groupId
    }

    /**
     * Takes [list] of [categoryId] as the playlist with [position] as current item.
     * [isFirstPage]: a first page only becomes the playlist for the group category while nothing else is queued;
     * a position of -1 only refreshes the list of the category already queued.
     */
    fun updatePlaylist(categoryId: Int, list: List<ThemeData>, position: Int, isFirstPage: Boolean = false) {
        // Example: with groupId 5, a first page of category 5 is accepted while nothing plays and
        // the queue is empty or is already category 5. The same page is ignored while category 7
        // is queued or while anything plays.
        if (isFirstPage) {
            if (categoryId != groupId || isPlaying() ||
                (playlistCategoryId != NO_CATEGORY && playlistCategoryId != categoryId)
            ) {
                return
            }
        } else if (position < 0 && categoryId != playlistCategoryId) {
            return
        }
        playlistCategoryId = categoryId
        playlist = list
        // a reloaded first page keeps the item a paused player holds
        if (position >= 0 && !(isFirstPage && mediaPlayer != null)) {
            currentIndex = position
            // Only a first page sets currentTheme and the song name here; for other callers, the
            // later play call does it.
            if (isFirstPage) {
                currentTheme = list.getOrNull(position)
                currentTheme?.let { songNameData.value = it.songName }
                progressData.value = 0f
            }
        } else {
            // indexOf uses ThemeData equality; a null or missing currentTheme gives -1, and resume
            // then starts at item 0.
            currentIndex = currentTheme?.let { list.indexOf(it) } ?: -1
        }
    }

    /**
     * The list of [categoryId] grew (load more); the adapter keeps the same list, so only the reference is taken.
     */
    fun refreshThemes(categoryId: Int, list: List<ThemeData>) {
        // Other categories are ignored; currentIndex stays valid because a load-more only appends.
        if (categoryId == playlistCategoryId) {
            playlist = list
        }
    }

    /**
     * Plays [theme]; callers queue the list of [categoryId] through [updatePlaylist] first.
     */
    fun play(categoryId: Int, theme: ThemeData) {
        // A theme from another category still plays, but the old playlist and index are kept, so
        // previous and next then move within the old playlist.
        if (categoryId == playlistCategoryId) {
            val index = playlist.indexOf(theme)
            if (index >= 0) {
                currentIndex = index
            }
        }
        startPlayer(theme)
    }

    fun pausePlayback() {
        // With no player, nothing happens, not even a state post.
        val player = mediaPlayer ?: return
        if (prepared) {
            if (player.isPlaying) {
                player.pause()
            }
        } else {
            // still preparing: drop it, the next resume starts the item again
            releasePlayer()
        }
        // Both branches stop progress and post not-playing with the queued category and current
        // index.
        stopProgress()
        postState(false)
    }

    /**
     * A prepared but paused player continues where it stopped. Without a prepared player, the
     * current item plays from the start, or item 0 when the index is out of range, such as -1.
     */
    fun resumePlayback() {
        val player = mediaPlayer
        if (player != null && prepared) {
            if (!player.isPlaying) {
                player.start()
                startProgress()
                postState(true)
            }
        } else if (playlist.isNotEmpty()) {
            playAt(if (currentIndex in playlist.indices) currentIndex else 0)
        }
    }

    fun playPrevious() {
        if (playlist.isEmpty()) return
        // Wraps around: in a 5-item list, index 0 goes to 4, and an index of -1 also lands on 4.
        playAt(if (currentIndex - 1 in playlist.indices) currentIndex - 1 else playlist.size - 1)
    }

    fun playNext() {
        if (playlist.isEmpty()) return
        // Wraps around: in a 5-item list, index 4 goes to 0, and an index of -1 goes to 0.
        playAt(if (currentIndex + 1 in playlist.indices) currentIndex + 1 else 0)
    }

    /**
     * Fires only when this view model has been added as an observer to a lifecycle, and pauses
     * only if the published state says playing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onHostPause() {
        if (isPlaying()) {
            pausePlayback()
        }
    }

    /**
     * Stops the progress loop and frees the native player when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        stopProgress()
        releasePlayer()
    }

    /**
     * Reads the published state rather than MediaPlayer, so a player that is still preparing
     * counts as playing.
     */
    private fun isPlaying(): Boolean = playingStateData.value?.isPlaying == true

    private fun playAt(index: Int) {
        currentIndex = index
        // Every caller passes an index inside playlist.
        startPlayer(playlist[index])
    }

    private fun startPlayer(theme: ThemeData) {
        // The old player is released first, so its callbacks fail the identity check below.
        releasePlayer()
        stopProgress()
        currentTheme = theme
        songNameData.value = theme.songName
        progressData.value = 0f
        // Playing is posted before preparation finishes, so the UI shows playing while it buffers.
        postState(true)

        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            player.setOnPreparedListener {
                // Identity check: a prepare that completes for a player already replaced by a
                // newer startPlayer is ignored.
                if (mediaPlayer === it) {
                    prepared = true
                    it.start()
                    startProgress()
                }
            }
            player.setOnCompletionListener {
                if (mediaPlayer === it) {
                    // Completion sets progress to 1 and moves to the next item with wrap-around,
                    // so the playlist loops.
                    progressData.value = 1f
                    playNext()
                }
            }
            player.setOnErrorListener { mp, _, _ ->
                if (mediaPlayer === mp) {
                    releasePlayer()
                    stopProgress()
                    postState(false)
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                true
            }
            // the preview plays the ringtone address, or the video's sound when there is none
            player.setDataSource(theme.ringUrl.ifEmpty { theme.videoUrl })
            player.prepareAsync()
        } catch (e: Exception) {
            // setDataSource or setup failures land here, and the UI then shows not playing.
            releasePlayer()
            postState(false)
        }
    }

    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
    }

    private fun postState(isPlaying: Boolean) {
        // Always sends the queued category and current index, even when the theme being played
        // came from another category.
        playingStateData.value = PlayingState(playlistCategoryId, isPlaying, currentIndex)
    }

    private fun startProgress() {
        stopProgress()
        progressJob = viewModelScope.launch {
            while (isActive) {
                val player = mediaPlayer
                // duration must be above 0, so a stream of unknown length shows no progress
                // instead of dividing by zero; for example, 3000 of 15000 ms gives 0.2.
                if (player != null && prepared && player.duration > 0) {
                    progressData.value = player.currentPosition.toFloat() / player.duration
                }
                delay(PROGRESS_INTERVAL)
            }
        }
    }

    private fun stopProgress() {
        progressJob?.cancel()
        progressJob = null
    }
}
