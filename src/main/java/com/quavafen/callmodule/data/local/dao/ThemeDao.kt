/*
 * Stores and queries ThemeData rows in the shared ObjectBox store, which hold the applied theme,
 * per-contact themes keyed by phone number, and cached category pages keyed by classifyId and
 * page. Like state lives both in each row's isLike and likeCount fields and in the in-memory
 * LikedThemeStore list, and addLike toggles both. ObjectBox.init must run before this object is
 * first used.
 */
package com.quavafen.callmodule.data.local.dao

import com.quavafen.callmodule.data.local.ObjectBox
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.data.model.ThemeData_
import com.quavafen.callmodule.vm.ThemeShowViewModel
import com.quavafen.callshow.StringDecoder
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import kotlin.jvm.JvmStatic
import unnamed.LikedThemeStore

object ThemeDao {
    /**
     * Resolved when ThemeDao is first accessed, so ObjectBox.store must already be initialized or
     * this throws.
     */
    internal val themeDataBox: Box<ThemeData> = ObjectBox.store.boxFor(ThemeData::class.java)

    /**
     * 获取正在设置的主题
     */
    @JvmStatic
    fun getCurrentSettingTheme(): ThemeData? {
        val queryBuilder = themeDataBox.query()
        queryBuilder.equal(ThemeData_.isCurrentTheme, true)
        val query = queryBuilder.build()
        // Null when no row is flagged as current.
        return query.findFirst()
    }

    /**
     * 根据联系人号码获取单联系人主题
     */
    @JvmStatic
    fun getSingleContactTheme(phone: String?): ThemeData? {
        if (phone.isNullOrEmpty()) return null
        val queryBuilder = themeDataBox.query()
        // Matches the phone number ignoring case; a null or empty phone returns null without
        // querying.
        queryBuilder.equal(ThemeData_.phoneNumber, phone, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        val query = queryBuilder.build()
        return query.findFirst()
    }

    /**
     * 获取多联系人主题列表
     */
    fun getContactThemeList(): List<ThemeData> {
        val queryBuilder = themeDataBox.query()
        queryBuilder.equal(ThemeData_.isTheme, true)
        val query = queryBuilder.build()
        return query.find()
    }

    fun hasSetTheme(): Boolean {
        return getContactThemeList().isNotEmpty()
    }

    fun put(data: ThemeData) = themeDataBox.put(data)

    fun remove(data: ThemeData) = themeDataBox.remove(data)

    suspend fun addLike(data: ThemeData) {
        // Flips the like and moves the count with it, e.g. unliked with 5 becomes liked with 6,
        // and unliking again gives 5.
        data.isLike = !data.isLike
        data.likeCount =
            if (data.isLike) data.likeCount.plus(1) else data.likeCount.minus(1)
        // A like is tracked and saved; an unlike only touches rows whose entityId is positive.
        if (data.isLike){
            ThemeShowViewModel.trackThemeEvent(StringDecoder.decode(""), StringDecoder.decode(""), data.id)
            getThemeDataBox().put(data)
        } else if (data.entityId > 0){
            // 当前主题和分类缓存中的主题只取消点赞，其余删除
            if (data.isCurrentTheme || data.classifyId.isNotEmpty()) getThemeDataBox().put(data) else getThemeDataBox().remove(data)
        }


        val themeStore = LikedThemeStore.instance
        // Membership, not isLike, decides add or remove here, so the list toggles on its own;
        // contains and remove depend on ThemeData equality.
        if (themeStore.likedThemes.contains(data)) {
            themeStore.likedThemes.remove(data)
        } else {
            themeStore.likedThemes.add(data)
        }
    }


    fun getThemeDataBox(): Box<ThemeData> {
        return themeDataBox
    }

    //取消点赞
   suspend fun cancelLike(themeId: String) {
       val  dealingData=getThemeDataBox().query().equal(
           ThemeData_.id,
           themeId,
           QueryBuilder.StringOrder.CASE_INSENSITIVE
       ).build().findFirst() ?: return

       // The applied theme keeps its row with the like cleared; any other match is deleted, even
       // one held in a category page.
       if (dealingData.isCurrentTheme){
           dealingData.isLike = false

           themeDataBox.put(dealingData)
       }else{
           themeDataBox.remove(dealingData)
       }

    }

    /**
     * A category page is every row whose classifyId matches ignoring case and whose currentPage
     * equals page.
     */
    fun getClassThemeByPage(classifyId: String, page: Long): List<ThemeData> {
        val queryBuilder = themeDataBox.query()
        queryBuilder.equal(
            ThemeData_.classifyId,
            classifyId,
            QueryBuilder.StringOrder.CASE_INSENSITIVE
        )
        queryBuilder.equal(ThemeData_.currentPage, page)
        val query = queryBuilder.build()
        return query.find()
    }

    fun putClassTheme(dataList: List<ThemeData>, classifyId: String, page: Long) {
        val currentTheme = getCurrentSettingTheme()
        val list = dataList.toMutableList()
        if (currentTheme != null) {
            var index = -1
            // Keeps the last index whose videoUrl equals the applied theme's, so the stored
            // current row replaces that fresh item.
            dataList.forEachIndexed { i, themeData ->
                if (themeData.videoUrl == currentTheme.videoUrl) {
                    index = i
                }

            }
            if (index != -1) {
                list[index] = currentTheme
            }
        }

        val queryBuilder = themeDataBox.query()
        queryBuilder.equal(
            ThemeData_.classifyId,
            classifyId,
            QueryBuilder.StringOrder.CASE_INSENSITIVE
        )
        queryBuilder.equal(ThemeData_.currentPage, page)
        val query = queryBuilder.build()
        // Clears the old page first so rows missing from dataList do not linger; every item is
        // then tagged with this page.
        query.remove()
        list.forEach {
            it.classifyId = classifyId
            it.currentPage = page
            // adId falls back to an empty string when there is no advertisement.
            it.adId = it.advertisement?.redirectId ?: ""
            getThemeDataBox().put(it)
        }
    }

    fun removeClassThemeByPage(classifyId: String, page: Long): Long {
        val queryBuilder = themeDataBox.query()
        queryBuilder.equal(
            ThemeData_.classifyId,
            classifyId,
            QueryBuilder.StringOrder.CASE_INSENSITIVE
        )
        queryBuilder.equal(ThemeData_.currentPage, page)
        val query = queryBuilder.build()
        // Returns the number of rows deleted.
        return query.remove()
    }

    /**
     * Unlike the id overload, this always keeps the row.
     */
    fun cancelLike(themeData: ThemeData) {
        themeData.isLike=false
        themeDataBox.put(themeData)

    }

    suspend fun getLikeThemeList(): List<ThemeData> {
        val queryBuilder =  getThemeDataBox().query()
        queryBuilder.equal(ThemeData_.isLike, true)
        val query = queryBuilder.build()
        return query.find()
    }

    //点赞
    suspend fun addLike(themes: List<ThemeData>) {
        // Saves each theme as given without setting isLike.
        themes.forEach {
            getThemeDataBox().put(it)
        }
    }

}
