/*
 * Each loadSubjectList call launches one request in viewModelScope and posts the repository's list
 * as is; observers get every result, including an empty one.
 */
package com.quavafen.callmodule.subject.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavafen.callmodule.repository.ThemeDataRepository
import com.quavafen.callmodule.ringtone.bean.CategoryBean
import kotlinx.coroutines.launch

/**
 * Subjects are a category list of their own app id; an empty list means the request failed.
 */
class SubjectListViewModel : ViewModel() {

    companion object {
        const val SUBJECT_APP_ID = 13
    }

    private val repository = ThemeDataRepository()

    private val subjectList = MutableLiveData<List<CategoryBean>>()

    fun getSubjectList(): LiveData<List<CategoryBean>> = subjectList

    fun loadSubjectList() {
        viewModelScope.launch {
            // Written on the main dispatcher of viewModelScope; if the view model is cleared
            // first, the request is cancelled and nothing is posted.
            subjectList.value = repository.autoChangeUrlToRequestCategory(SUBJECT_APP_ID)
        }
    }
}
