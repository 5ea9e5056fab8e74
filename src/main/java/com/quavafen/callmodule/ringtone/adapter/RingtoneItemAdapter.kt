/*
 * Binds ringtone ThemeData rows and turns taps into (position, click type, item) callbacks. The
 * row, the play-state icon and the set button all go through dispatchClick, which rereads the
 * holder's adapter position at tap time and drops taps outside the list. Playing state lives in
 * each item's isPlayingRingtone flag. updatePlayingState syncs that flag with a PlayingState from
 * the player and redraws only the rows whose flag changed. onBindViewHolder picks the icon from
 * the same flag.
 */
package com.quavafen.callmodule.ringtone.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ItemRingtoneSongBinding
import com.quavafen.callmodule.ringtone.bean.PlayingState
import com.quavafen.callshow.StringDecoder

/**
 * Ringtone rows: play/pause icon, song name, heat and a set button.
 */
class RingtoneItemAdapter(private val activity: Activity) :
    RecyclerView.Adapter<RingtoneItemAdapter.RingtoneViewHolder>() {

    /**
     * In declaration order: row tap, play, pause, set.
     */
    enum class RingtoneItemClickType {
        CLICK_STOP,
        CLICK_PLAY,
        CLICK_PAUSE,
        CLICK_SET
    }

    // one list for the adapter's life: the playing view model keeps this reference as its playlist
    val data: MutableList<ThemeData> = mutableListOf()

    /**
     * Null until setListener is called; taps before that are dropped.
     */
    private var listener: ((Int, RingtoneItemClickType, ThemeData) -> Unit)? = null

    fun setListener(listener: (position: Int, type: RingtoneItemClickType, data: ThemeData) -> Unit) {
        this.listener = listener
    }

    /**
     * Clears and refills the same list instance instead of replacing it, so any holder of the data
     * reference keeps seeing the current rows.
     */
    fun setData(list: MutableList<ThemeData>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<ThemeData>) {
        // New items go after the old last index: for example, 18 rows plus 18 new ones gives
        // notifyItemRangeInserted(18, 18).
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Marks the row at [state]'s position as playing (when it plays) and every other row as stopped.
     */
    fun updatePlayingState(state: PlayingState) {
        // Example: for a state at position 3 that is playing, row 3 becomes true and every other
        // row false; if isPlaying is false, all rows end up false. Only rows whose flag flips are
        // redrawn.
        data.forEachIndexed { index, item ->
            val playing = state.isPlaying && index == state.position
            if (item.isPlayingRingtone != playing) {
                item.isPlayingRingtone = playing
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Turns every flag off without reading any PlayingState, and redraws only the rows that were
     * on.
     */
    fun resetPlayingState() {
        data.forEachIndexed { index, item ->
            if (item.isPlayingRingtone) {
                item.isPlayingRingtone = false
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneViewHolder {
        val binding = ItemRingtoneSongBinding.inflate(LayoutInflater.from(activity), parent, false)
        val holder = RingtoneViewHolder(binding)
        // Listeners are set once per holder here rather than in bind, so they read the position
        // when tapped.
        binding.root.setOnClickListener {
            // A tap on the row body reports CLICK_STOP.
            dispatchClick(holder, RingtoneItemClickType.CLICK_STOP)
        }
        binding.ivPlayState.setOnClickListener {
            // The item's flag at tap time picks the type: a playing row sends CLICK_PAUSE, any
            // other row sends CLICK_PLAY.
            val position = holder.bindingAdapterPosition
            if (position in data.indices) {
                dispatchClick(
                    holder,
                    if (data[position].isPlayingRingtone) RingtoneItemClickType.CLICK_PAUSE else RingtoneItemClickType.CLICK_PLAY
                )
            }
        }
        binding.btnSetRingtone.setOnClickListener {
            dispatchClick(holder, RingtoneItemClickType.CLICK_SET)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RingtoneViewHolder, position: Int) {
        val item = data[position]
        holder.binding.tvSongName.text = item.songName
        holder.binding.tvRingtoneHot.text = item.ringtoneHot.toString() + StringDecoder.decode("")
        holder.binding.btnSetRingtone.text = StringDecoder.decode("")
        holder.binding.ivPlayState.setImageResource(
            if (item.isPlayingRingtone) R.mipmap.ic_ringtone_playing else R.mipmap.ic_ringtone_pause
        )
    }

    private fun dispatchClick(holder: RingtoneViewHolder, type: RingtoneItemClickType) {
        // NO_POSITION (-1), or an index past the end after a removal, fails the indices check, so
        // no callback is made.
        val position = holder.bindingAdapterPosition
        if (position in data.indices) {
            listener?.invoke(position, type, data[position])
        }
    }

    class RingtoneViewHolder(val binding: ItemRingtoneSongBinding) : RecyclerView.ViewHolder(binding.root)
}
