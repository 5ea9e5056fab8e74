/*
 * Holds one theme item that is parsed from JSON, saved as an ObjectBox entity, passed between
 * Android components as a Parcelable and shown in a multi-type list. Identity rests on id alone,
 * so lists, sets and map lookups treat two items with equal ids as the same theme even when their
 * other fields differ. The fastjson names map the source keys onto detailCoverUrl and videoUrl,
 * while clone() copies through Gson instead. An item that received an ad worker should be released
 * with cancelAdWorker() before it is dropped.
 */
package com.quavafen.callmodule.data.model

import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.quavafen.callshow.StringDecoder
import com.xm.ark.adcore.core.AdWorker
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import java.util.Arrays
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import unnamed.LikedThemeStore
import unnamed.ToStringHelper

/**
 * The entityId field is the ObjectBox key. The advertisement field carries the ObjectBox Transient
 * mark, so it is not stored in the box. The picUrlList and adWorker fields are JVM-transient, so
 * Gson leaves them out of its JSON.
 */
@Entity
@Parcelize
class ThemeData(
    @Id
    var entityId: Long = 0,
    var id: String = "",             //id
    var coverUrl: String = "",        //封面缩略图1
    @JSONField(name = "sourceUrlSmall")
    var detailCoverUrl: String = "",        //封面缩略图2
    var shareUrl: String = "",        //分享链接
    var title: String = "",          //标题
    var showTitle: String = "",          //标题
    var ringUrl: String = "",         //铃声播放地址
    @JSONField(name = "sourceUrl")
    var videoUrl: String = "",        //视频播放地址
    var likeCount: Int = 0,    //喜欢人数
    var showLikeCount: Int = 0,//是否显示喜欢人数
    var type: Int = 0,      //类型，3为详情广告，6为信息流广告
    var categoryId: Int = 0,   //分类id
    var status: Int = 0,    //作品状态
    var addType: Int = 0,  //作品类型
    var imageUrl: String = "",         //图片地址
    var author: String = "",         //视频作者
    var templateType: Int = 0,     //模板类型
    var isNew: Boolean = false,
    @kotlin.jvm.Transient
    var picUrlList: Array<String> = Array(9) { "" }, //图片地址列表
    @Transient
    var advertisement: Advertisement? = null, //内嵌广告
    var adLabel: Int = 0, //为1时显示标签
    var path: String = "",
    var isLike: Boolean = false,     //是否点赞
    var isDown: Boolean = false,
    var isCurrentTheme: Boolean = false,
    var isTheme: Boolean = false,
    var isLocal: Boolean = false,
    var coverColor: Int = 0,
    var videoDownloadID: Long = 0,
    var isVideoDownloadSuccess: Boolean = false,
    var isImageDownloadSuccess: Boolean = false,
    var isShowSetShowBtn: Boolean = false,
    @kotlin.jvm.Transient
    var adWorker: @RawValue AdWorker? = null,
    var phoneNumber: String = "",//手机号
    var ringtone: String = "",
    var isSelect: Boolean = false,//是否选中
    var classifyId: String = "",
    var currentPage: Long = 1,//当前页码
    var isRecordAudio: Boolean = false,//是否录制过声音
    var adId: String = "",//广告ID
    var tag: String = "",//标签
    var isCurrentWechatTheme: Boolean = false,
    val time: Int=0,
    val songName: String = "",
    var isPlayingRingtone:Boolean=false,
    var ringtoneHot: Int=0,
    var number: Int=0,
) : MultiItemEntity, Parcelable {
    // Only id is compared, so every item whose id is still empty is equal to every other such
    // item. Storage fields such as entityId, and flags such as isLike, play no part in the
    // comparison.
    override fun equals(other: Any?): Boolean {
        if (other !is ThemeData) return false
        return this.id == other.id
    }

    // Hashing uses the same single field as equals, so the two stay consistent for hashed
    // collections.
    override fun hashCode(): Int = id.hashCode()

    // Returns true for every item, whatever its type or URLs hold.
    fun isVideo(): Boolean {
        return true
    }

    // Type code 3 marks a details-page ad, as the comment on the type field says.
    fun isDetailsAd(): Boolean {
        return type == 3
    }

    // Type code 6 marks an in-feed ad.
    fun isFlowAd(): Boolean {
        return type == 6
    }

    // Copies by writing this item to JSON and reading it back. The copy shares no mutable objects
    // with the original. Fields that Gson skips as transient, picUrlList and adWorker, are not
    // carried over from this instance.
    fun clone(): ThemeData {
        val json = Gson().toJson(this, ThemeData::class.java)
        return Gson().fromJson(json, ThemeData::class.java)
    }

    // The label is shown only when adLabel is exactly 1. Any other value hides it.
    fun isShowLabel(): Boolean {
        return adLabel == 1
    }

    // As with the ad label, only the value 1 turns the count on.
    fun isShowLikeCount(): Boolean {
        return showLikeCount == 1
    }

    // Counts of 10000 and up are divided by 10000 and formatted, and a decoded suffix is appended.
    // For example, 25000 gives 2.5 before formatting and the suffix. Smaller counts print as whole
    // numbers, so 9999 gives "9999".
    fun getLikeCountText(): String {
        var likeCountText = ""
        if (likeCount >= 10000) {
            likeCountText = LikedThemeStore.getNumberFormat().format(likeCount * 1.0 / 10000) + StringDecoder.decrypt("")
        } else {
            likeCountText = likeCount.toString()
        }
        return likeCountText
    }

    // Destroys the worker and then clears the reference, so a second call does nothing.
    fun cancelAdWorker() {
        adWorker?.destroy()
        adWorker = null
    }

    // Every item reports view type 0 to the multi-item adapter.
    override fun getItemType(): Int {
        return 0
    }

    // Builds the text field by field in declaration order, from entityId down to tag. Each field
    // is either appended directly next to a decoded separator or passed to the helper with its own
    // label argument.
    override fun toString(): String {
        val builder = StringBuilder().apply {
            append(StringDecoder.decrypt(""))
            append(entityId)
            append(StringDecoder.decrypt(""))
            ToStringHelper.appendString(this, id, "")
            ToStringHelper.appendString(this, coverUrl, "")
            ToStringHelper.appendString(this, detailCoverUrl, "")
            ToStringHelper.appendString(this, shareUrl, "")
            ToStringHelper.appendString(this, title, "")
            ToStringHelper.appendString(this, showTitle, "")
            ToStringHelper.appendString(this, ringUrl, "")
            ToStringHelper.appendString(this, videoUrl, "")
            ToStringHelper.appendInt(this, likeCount, "")
            ToStringHelper.appendInt(this, showLikeCount, "ARFAQElXCA==")
            ToStringHelper.appendInt(this, type, "")
            ToStringHelper.appendInt(this, categoryId, "")
            ToStringHelper.appendInt(this, status, "")
            ToStringHelper.appendInt(this, addType, "")
            ToStringHelper.appendString(this, imageUrl, "")
            ToStringHelper.appendString(this, author, "")
            ToStringHelper.appendInt(this, templateType, "")
            ToStringHelper.appendBoolean(this, isNew, "")
            append(Arrays.toString(picUrlList))
            append(StringDecoder.decrypt(""))
            append(advertisement)
            append(StringDecoder.decrypt(""))
            ToStringHelper.appendInt(this, adLabel, "")
            ToStringHelper.appendString(this, path, "Ch0UUEp+XFNTBQ==")
            ToStringHelper.appendBoolean(this, isLike, "")
            ToStringHelper.appendBoolean(this, isDown, "")
            ToStringHelper.appendBoolean(this, isCurrentTheme, "")
            ToStringHelper.appendBoolean(this, isTheme, "")
            ToStringHelper.appendBoolean(this, isLocal, "")
            ToStringHelper.appendInt(this, coverColor, "")
            append(videoDownloadID)
            append(StringDecoder.decrypt(""))
            ToStringHelper.appendBoolean(this, isVideoDownloadSuccess, "")
            ToStringHelper.appendBoolean(this, isImageDownloadSuccess, "")
            ToStringHelper.appendBoolean(this, isShowSetShowBtn, "")
            append(adWorker)
            append(StringDecoder.decrypt(""))
            ToStringHelper.appendString(this, phoneNumber, "")
            ToStringHelper.appendString(this, ringtone, "")
            ToStringHelper.appendBoolean(this, isSelect, "")
            ToStringHelper.appendString(this, classifyId, "")
            append(currentPage)
            append(StringDecoder.decrypt(""))
            ToStringHelper.appendBoolean(this, isRecordAudio, "ARFVXXBWCB8=")
            ToStringHelper.appendString(this, adId, "Ch0UTVhVCB8=")
            ToStringHelper.appendString(this, tag, "")
        }
        // The last flag, isCurrentWechatTheme, and the closing ')' go to the helper, which returns
        // the finished string.
        return ToStringHelper.finish(builder, isCurrentWechatTheme, ')')
    }

    // Returns 0, so the parcel is not flagged as holding file descriptors.
    override fun describeContents(): Int {
        return 0
    }
}
