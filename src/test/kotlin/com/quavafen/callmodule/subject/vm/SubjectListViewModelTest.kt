/*
 * Runs SubjectListViewModel against the test server held by AppTestRule. One load must POST to the
 * category endpoint and publish the three subjects in server order. A later load, made while the
 * server is set to fail, must replace the list with an empty one rather than keep the old list or
 * leave it null.
 */
package com.quavafen.callmodule.subject.vm

import com.appare.or.AppTestRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubjectListViewModelTest {

    @get:Rule
    val host = AppTestRule()


    @Test
    fun listsTheServersSubjectsAndNoneWhenTheRequestFails() {
        RuntimeEnvironment.getApplication()
        val viewModel = SubjectListViewModel()
        viewModel.loadSubjectList()
        // Loading is asynchronous, so the test polls until the LiveData holds a value.
        host.waitUntil { viewModel.getSubjectList().value != null }

        assertTrue(host.server.received.single().startsWith("POST /tool-activity-service/api/lazyWallPaper/new/category "))
        assertEquals(listOf("Trending", "Calm", "Coming Soon"), viewModel.getSubjectList().value!!.map { it.name })
        assertEquals("The themes everyone sets this week", viewModel.getSubjectList().value!![0].desc)

        host.server.failing = true
        viewModel.loadSubjectList()
        host.waitUntil { viewModel.getSubjectList().value!!.isEmpty() }
        assertEquals(emptyList<Any>(), viewModel.getSubjectList().value)
    }
}
