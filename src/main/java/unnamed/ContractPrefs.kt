/*
 * Stores the chosen contact ids as one comma-separated string in PreferenceStore and parses them
 * back into Long ids. Parsing skips anything that is not a number, so "3,x,7" gives [3, 7], and no
 * saved value gives an empty list.
 */
package unnamed

/**
 * The contacts chosen for the flash on incoming calls.
 */
object ContractPrefs {

    private const val KEY_SELECTED_IDS = "flash_selected_contract_ids"

    /** Saves the comma-separated contact ids. */
    @JvmStatic
    fun saveSelectedContractIds(ids: String) = PreferenceStore.putString(KEY_SELECTED_IDS, ids)

    /** The saved contact ids. */
    @JvmStatic
    fun getSelectedContractIds(): List<Long> =
        (PreferenceStore.getString(KEY_SELECTED_IDS) ?: "").split(",").mapNotNull { it.toLongOrNull() }
}
