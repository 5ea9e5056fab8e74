/*
 * Loads category lists and paged theme lists from ThemeDataRepository in viewModelScope and
 * publishes each result through LiveData that pages observe. It remembers the next page to request
 * from the last successful result. It also keeps a fallback category, used when a caller passes
 * -1.
 */
package com.quavafen.callmodule.fakepage.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavafen.callmodule.data.model.ThemeData
import com.quavafen.callmodule.repository.ThemeDataRepository
import com.quavafen.callmodule.repository.ThemeRequestData
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import kotlinx.coroutines.launch

/**
 * Categories and theme pages of the fake pages. Failed requests deliver empty lists.
 */
class FakeCallShowListViewModel : ViewModel() {

    companion object {
        // app id of the fake pages' categories
        const val CATEGORY_TYPE = 11
        const val DEFAULT_PAGE_SIZE = 10
    }

    private val repository = ThemeDataRepository()

    private val themeListLiveData = MutableLiveData<List<ThemeData>>()
    private val categoryListLiveData = MutableLiveData<List<CategoryBean>>()

    // category loaded when a caller has none (-1)
    private var initialCategoryId = -1

    // next page to request
    private var page = 1

    fun getThemeListLiveData(): LiveData<List<ThemeData>> = themeListLiveData

    fun getCategoryListLiveData(): LiveData<List<CategoryBean>> = categoryListLiveData

    fun setInitialCategoryId(categoryId: Int) {
        initialCategoryId = categoryId
    }

    fun getPage(): Int = page

    fun loadCategoryList(appId: Int) {
        viewModelScope.launch {
            // The repository result is published as is, on the main thread where viewModelScope
            // runs.
            categoryListLiveData.value = repository.autoChangeUrlToRequestCategory(appId)
        }
    }

    /**
     * Requests [page] of [categoryId]; [listType] filters the themes, [type] is the categories' app id.
     */
    fun loadThemeList(
        categoryId: Int,
        page: Int = 1,
        listType: Int = 1,
        type: Int = CATEGORY_TYPE,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ) {
        // -1 means no category given, so the id set through setInitialCategoryId is used; with
        // neither set, the request carries -1.
        val requestCategoryId = if (categoryId == -1) initialCategoryId else categoryId
        viewModelScope.launch {
            val themes = try {
                val result = repository.autoChangeUrlToRequestTheme(
                    ThemeRequestData(
                        categoryDataItemId = requestCategoryId,
                        isFirst = page == 1,
                        types = listType,
                        pageIndex = page,
                        pageSize = pageSize,
                        teamIndex = type
                    )
                )
                // The page parameter shadows the field, hence the qualified name; a result with
                // currPage 2 sets the next page to 3. A failed request leaves this field unchanged
                // and publishes an empty list.
                this@FakeCallShowListViewModel.page = result.currPage + 1
                result.list
            } catch (e: Exception) {
                emptyList()
            }
            themeListLiveData.value = themes
        }
    }
}
