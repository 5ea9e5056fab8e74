/*
 * Feeds a RecyclerView of theme cards that may include one ad row. All rows come from the single
 * list mData: an item with a non-null advertisement gets the ad view type, and every other item
 * gets a cover card loaded through Glide. The ad row is only ever inserted or removed at
 * AD_POSITION, so addAdData has an effect only after addData or setData has filled at least that
 * many items. Taps on cards go to the lambda given to setOnClickListener, with the item and its
 * bind-time position.
 */
package com.quavafen.callmodule.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callshow.common.function.permission.notification.ViewVisibilityHelper
import callshow.common.util.PlaceholderHelper
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.quavafen.base.ext.hide
import com.quavafen.base.ext.showView
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.databinding.ItemThemeListBinding
import com.quavafen.callmodule.databinding.RecycleItemThemeAdBinding
import com.quavafen.callmodule.ui.adstyle.ThemeListAdStyle
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.core.AdWorker
import com.xm.ark.adcore.core.AdWorkerParams
import com.obraren.tool.image.glide.GlideApp
import com.obraren.tool.utils.FeatureFlags
import unnamed.AdUtils

class ThemeListAdapter(
    activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every mutation of this list is followed by the matching notify call, because adapter
     * positions index straight into it.
     */
    private val mData = mutableListOf<ThemeData>()
    private var listener: ((ThemeData, Int) -> Unit)? = null
    private var fromWallpaper = false
    private var isWallpaperStatic = false

    private fun handleThemeTag(tag: String): String {
        var processedTag = ""
        try {
            // Keeps only the text before the first separator; if anything here throws, the tag
            // becomes an empty string.
            processedTag = tag.split(StringDecoder.decode("")).first()
        } catch (_: Exception) {
            processedTag = ""
        }
        return processedTag
    }

    fun addAdData(adData: ThemeData) {
        // 检查列表大小是否足够插入广告
        if (mData.size < AD_POSITION) {
            return
        }

        // 将广告数据插入到指定位置
        mData.add(AD_POSITION, adData)
        notifyItemInserted(AD_POSITION)
        // Rows after the insert shift down by one and are rebound so their click lambdas capture
        // the new position; for 10 items after the insert this covers positions 3 to 9, a count of
        // 7.
        notifyItemRangeChanged(AD_POSITION, mData.size - AD_POSITION)
    }

    fun addData(data: List<ThemeData>) {
        val oldSize = mData.size
        mData.addAll(data)
        // Only the appended range is announced, so rows already on screen keep their views.
        notifyItemRangeInserted(oldSize, data.size)

    }

    /**
     * Returns a copy, so callers cannot change mData without the notify calls above.
     */
    fun getDataList(): List<ThemeData> {
        val list = ArrayList<ThemeData>()
        list.addAll(mData)
        return list
    }

    override fun getItemCount() = mData.size

    override fun getItemViewType(position: Int): Int {
        // The type depends only on advertisement, so an ad item whose worker is missing or not
        // ready still gets an ad holder that stays empty.
        return if (mData[position].advertisement != null) TYPE_AD else TYPE_NORMAL
    }
    val activity = activity
    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData[position]
        if (holder is ThemeViewHolder) {
            // The animation shows only on the first row, and only while the flag is on; the flag
            // counts as on when unset.
            if (position == 0 && FeatureFlags.getBoolean(StringDecoder.decode(""), true)) {
                ViewVisibilityHelper.show(holder.binding.lottieView)
            } else {
                holder.binding.lottieView.hide()
            }
            holder.binding.overlayView.hide()
            holder.binding.coverImage.showView()
            // Releases any worker attached to a recycled holder; holders built in
            // onCreateViewHolder start with none.
            holder.adWorker?.destroy()
            // Decodes to the card's current measured size and caches the transformed resource on
            // disk.
            GlideApp.with(holder.itemView.context).asBitmap().load(item.detailCoverUrl)
                .placeholder(PlaceholderHelper.getPlaceholder())
                .override(
                    holder.binding.root.width,
                    holder.binding.root.height
                )
                .transition(BitmapTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(
                    RequestOptions().encodeQuality(80)
                ).into(holder.binding.coverImage)

            holder.binding.root.setOnClickListener {
                // The position is captured at bind time, which is why inserts and removals rebind
                // the rows that follow.
                listener?.invoke(item, position)
            }
        } else if (holder is ThemeAdViewHolder) {
            val param = AdWorkerParams()
            param.setBannerContainer(holder.binding.adContainer)
            param.setCusStyleRenderFactory { style, context, container, listener ->
                return@setCusStyleRenderFactory ThemeListAdStyle(context, container)
            }
            val adWorker = item.adWorker
            if (adWorker != null && adWorker.isReady) {
                // Skips showing when ads are disabled or the activity is null, destroyed or
                // finishing.
                if (!AdUtils.isAdEnabled() || activity?.isDestroyed != false || activity.isFinishing) {
                    return
                }
                adWorker.show(activity, param)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_AD) {
            val binding = RecycleItemThemeAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ThemeAdViewHolder(binding)
        } else {
            val binding = ItemThemeListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ThemeViewHolder(binding)
        }
    }

    inner class ThemeViewHolder(
        binding: ItemThemeListBinding, adWorker: AdWorker? = null
    ) : RecyclerView.ViewHolder(binding.root) {
        val binding = binding
        var adWorker: AdWorker? = adWorker
    }

    class ThemeAdViewHolder(
        binding: RecycleItemThemeAdBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        val binding = binding
    }


    fun removeAdData() {
        // 检查列表大小是否足够包含广告位置
        if (mData.size <= AD_POSITION) {
            return
        }

        // 检查指定位置的数据是否为广告数据
        val item = mData[AD_POSITION]
        // Leaves the list untouched when the row at AD_POSITION is a normal theme.
        if (item.advertisement != null) {
            // 移除广告数据
            mData.removeAt(AD_POSITION)
            notifyItemRemoved(AD_POSITION)
            notifyItemRangeChanged(AD_POSITION, mData.size - AD_POSITION)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<ThemeData>) {
        mData.clear()
        mData.addAll(data)
        // A full reset drops any ad row added earlier unless data itself contains one.
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (ThemeData, Int) -> Unit) {
        this.listener = listener
    }

    /**
     * 设置页面数据
     * @param fromWallpaper 是否来自壁纸页面
     * @param isWallpaperStatic 是否为静态壁纸
     */
    fun setPageData(fromWallpaper: Boolean, isWallpaperStatic: Boolean) {
        this.fromWallpaper = fromWallpaper
        this.isWallpaperStatic = isWallpaperStatic
    }

    companion object {
        /**
         * These ids only need to differ; getItemViewType and onCreateViewHolder pick the holder
         * class from them.
         */
        private const val TYPE_NORMAL = 5
        private const val TYPE_AD = 6

        // 广告插入位置常量
        private const val AD_POSITION = 3
    }
}
