/*
 * Shows the user's liked themes as cover images, each with a delete button and a tap target.
 * setData replaces the adapter's own list and redraws everything. A delete click un-likes the
 * theme through ThemeDao on an IO coroutine, then on the main thread removes it from
 * LikedThemeStore's list and from this adapter's list before redrawing. Tapping an item opens
 * ThemeDetailAct with the bound position and sets a source on ThemeListViewModel.
 */
package com.quavafen.callmodule.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.quavafen.callmodule.R
import com.quavafen.callmodule.data.local.dao.ThemeDao
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.ui.activity.ThemeDetailAct
import com.quavafen.callmodule.vm.ThemeListViewModel
import com.quavafen.callshow.StringDecoder
import com.obraren.tool.image.glide.GlideApp
import callshow.common.util.PlaceholderUtil
import unnamed.LikedThemeStore
import unnamed.ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineLikeAdapter(val context: Context) : RecyclerView.Adapter<MineLikeAdapter.ThemeViewHolder>() {
    /**
     * Both setData and delete clicks change this list, and getItemCount reads its size.
     */
    private var mData: MutableList<ThemeData> = mutableListOf()
    /**
     * Coroutines started here run on the IO dispatcher, so ThemeDao.cancelLike stays off the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Copies the items into the adapter's own list, so later removals here leave the caller's list
     * unchanged.
     */
    fun setData(dataList: List<ThemeData>) {
        mData.clear()
        mData.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.mine_like_item, parent, false)
        return ThemeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val data = mData[position]
        if (data == null) {
            return
        }
        // Shows the placeholder until the cover loads, caches on disk with DiskCacheStrategy.ALL
        // and fades the bitmap in.
        GlideApp.with(holder.itemView.context)
            .asBitmap()
            .load(data.detailCoverUrl)
            .fitCenter()
            .placeholder(PlaceholderUtil.placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(holder.mIvTheme)

        // Set again on every bind, so a recycled holder acts on the item it currently shows.
        holder.mIvDelete.setOnClickListener {
            scope.launch {
                //取消喜欢
                ThemeDao.cancelLike(data)
                // 更新ui数据
                withContext(Dispatchers.Main) {
                    // Both removals match by equality and drop only the first matching element.
                    LikedThemeStore.getLikedThemes().remove(data)
                    mData.remove(data)
                    notifyDataSetChanged()
                }
            }
        }

        holder.mItemView.setOnClickListener {
            // Passes the bound position as one of the extras for the detail screen.
            ActivityLauncher.launch(
                context,
                ThemeDetailAct::class.java,
                StringDecoder.decode("") to StringDecoder.decode(""),
                StringDecoder.decode("") to position
            )
            ThemeListViewModel.setSource(StringDecoder.decode(""))
        }
    }

    /**
     * Looks up the views once per holder, so binding does not search the layout again.
     */
    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mItemView: View = itemView
        var mIvTheme: ImageView = itemView.findViewById(R.id.iv_theme)
        var mIvDelete: ImageView = itemView.findViewById(R.id.iv_delete)
    }
}
