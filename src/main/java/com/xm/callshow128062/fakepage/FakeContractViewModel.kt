/*
 * Loads the device's contacts off the main thread and publishes them as one list of rows.
 * queryContracts reads id, name and sort key, ordered by the sort key. It adds a title row
 * whenever the first letter changes, then a contact row, marked selected when its id is among
 * those ContractPrefs saved. loadContracts runs the query on the IO dispatcher and assigns the
 * result in viewModelScope on the main thread, so the work is cancelled if the ViewModel is
 * cleared.
 */
package com.xm.callshow128062.fakepage

import android.content.Context
import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ContractPrefs

/**
 * The phone's contacts, sorted and grouped under their first letter; the saved ones selected.
 */
class FakeContractViewModel : ViewModel() {

    val contracts = MutableLiveData<List<ContractInfo>>()

    fun loadContracts(context: Context) {
        // The application context is captured so the background query holds no activity.
        val appContext = context.applicationContext
        viewModelScope.launch {
            contracts.value = withContext(Dispatchers.IO) { queryContracts(appContext) }
        }
    }

    private fun queryContracts(context: Context): List<ContractInfo> {
        val list = ArrayList<ContractInfo>()
        // A null cursor yields an empty list instead of an error.
        val cursor = context.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.SORT_KEY_PRIMARY
            ),
            null,
            null,
            ContactsContract.Contacts.SORT_KEY_PRIMARY
        ) ?: return list
        val selectedIds = ContractPrefs.getSelectedContractIds()
        var lastLetter: String? = null
        cursor.use {
            while (it.moveToNext()) {
                val id = it.getLong(0)
                // Contacts without a display name are skipped before any title row is added for
                // them.
                val name = it.getString(1) ?: continue
                // Falls back to the name when there is no sort key.
                val letter = firstLetter(it.getString(2) ?: name)
                // Example: sort keys Anna, Ben and Bob give the rows A title, Anna, B title, Ben,
                // Bob.
                if (letter != lastLetter) {
                    list.add(ContractInfo(style = ContractInfo.STYLE_TITLE, uppercase = letter))
                    lastLetter = letter
                }
                list.add(ContractInfo(style = ContractInfo.STYLE_CONTACT, uppercase = letter, displayName = name, id = id, isSelect = id in selectedIds))
            }
        }
        return list
    }

    private fun firstLetter(sortKey: String): String {
        // Blank keys, and first characters outside A to Z after upper-casing, such as digits or
        // accented letters, go under #.
        val first = sortKey.trim().firstOrNull()?.uppercaseChar() ?: return "#"
        return if (first in 'A'..'Z') first.toString() else "#"
    }
}
