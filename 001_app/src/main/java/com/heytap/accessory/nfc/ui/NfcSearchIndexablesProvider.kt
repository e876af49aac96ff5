/*
 * Feeds the system settings search with entries for this app. queryRawData returns at most one
 * row, for the NFC connection setting, and only when NFC is supported. The non-indexable-keys and
 * XML-resource queries always return empty cursors with the same columns. The row's keyword column
 * is the resolved strings of indexableKeywordsRes, joined by commas.
 */
package com.heytap.accessory.nfc.ui

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import appcontext.AppContext
import com.heytap.accessory.R
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider
import search.SearchIndexColumns
import utils.NfcFeatureUtils
import log.Logger

class NfcSearchIndexablesProvider : OplusSearchIndexablesProvider() {

    /**
     * Resource ids resolved in this order by appendRes to build the search keywords for the single
     * row.
     */
    private val indexableKeywordsRes = intArrayOf(
        R.string.oplus_card_simulator_settings,
        R.string.bluetooth_and_tpcontrol_settings,
        R.string.sens_solution_title,
        R.string.intelligent_double_tap_title,
        R.string.custom_mgpa_near_title,
        R.string.custom_mgpa_no_title,
        R.string.hard_card_emulation_title,
        R.string.hard_card_emulation_card_screen_on_title,
        R.string.hard_card_emulation_card_switch_title,
        R.string.hard_card_emulation_ssc_title,
        R.string.hard_card_emulation_enable_menu_mode,
        2131755510,
        2131755500,
        2131755513,
        2131755496,
        R.string.oplus_finance_switch_card_simulation_settings,
        R.string.oplus_peldato_nfc_key
    )

    override fun queryRawData(projection: Array<out String>?): Cursor {
        Logger.d(TAG, "queryRawData")
        val cursor = MatrixCursor(SearchIndexColumns.COLUMNS)
        // Without NFC support the cursor still has all the columns but no rows.
        if (NfcFeatureUtils.isNfcSupported(AppContext.getContext())) {
            addItem(cursor)
        }
        return cursor
    }

    override fun queryNonIndexableKeys(projection: Array<out String>?): Cursor {
        Logger.d(TAG, "queryNonIndexableKeys")
        return MatrixCursor(SearchIndexColumns.COLUMNS)
    }

    /**
     * Returning true tells the system the provider loaded successfully.
     */
    override fun onCreate(): Boolean {
        Logger.d(TAG, "onCreate")
        return true
    }

    override fun queryXmlResources(projection: Array<out String>?): Cursor {
        Logger.d(TAG, "queryXmlResources")
        return MatrixCursor(SearchIndexColumns.COLUMNS)
    }

    private fun addItem(cursor: MatrixCursor) {
        val title = context?.resources?.getString(R.string.nfc_connect_setting)
        val searchKeyWord = appendRes(context, indexableKeywordsRes)
        // Indexes not assigned below stay null from arrayOfNulls.
        val ref: Array<Any?> = arrayOfNulls(SearchIndexColumns.COLUMNS.size)
        // Positions follow the column order of SearchIndexColumns.COLUMNS
        ref[0] = 3
        ref[1] = title
        ref[2] = null
        ref[3] = null
        // Holds the connect-and-share string and the title, joined by a semicolon.
        ref[6] = context?.resources?.getString(R.string.connect_and_share) + ";" + title
        ref[9] = "com.oplus.peldato.action.NFC.SETTINGS"
        ref[12] = "nfc_connect_setting"
        ref[5] = searchKeyWord
        cursor.addRow(ref)
    }

    /**
     * Example: with two ids resolving to "A" and "B" the result is "A,B". A null context yields
     * null, which leaves the keyword column empty.
     */
    private fun appendRes(context: Context?, res: IntArray): String? {
        if (context == null) {
            return null
        }
        return res.joinToString(",", transform = { context.getString(it) })
    }

    companion object {
        private const val TAG = "NfcSearchIndexablesProvider"
    }
}
