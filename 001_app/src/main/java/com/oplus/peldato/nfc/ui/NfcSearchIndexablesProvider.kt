/*
 * Serves NFC entries to the settings search index as a content provider. queryXmlResources and
 * queryNonIndexableKeys always return empty cursors with SearchIndexColumns.COLUMNS. queryRawData
 * adds one hand-built row when NfcFeatureUtil reports NFC connect support. That row takes its
 * title, parent path and keywords from string resources through the provider's context, and its
 * parent path changes when another installed package sets a meta-data flag.
 */
package com.oplus.peldato.nfc.ui

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import app.logging.ServiceLogger
import app.nfc.NfcFeatureUtil
import com.oplus.peldato.appcore.R
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider
import search.SearchIndexColumns

class NfcSearchIndexablesProvider : OplusSearchIndexablesProvider() {

    private val TAG = "NfcSearchIndexablesProvider"

    /**
     * Reads the boolean meta-data key unified_entrance_enable from the installed com.oplus.linker
     * package. A missing context, absent meta-data or absent key each give false, and a package
     * that is not installed is logged and also gives false.
     */
    private fun isUnifiedEntranceEnable(): Boolean {
        return try {
            context?.packageManager?.getApplicationInfo("com.oplus.linker", PackageManager.GET_META_DATA)?.metaData?.getBoolean("unified_entrance_enable", false) ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            ServiceLogger.logInfo(TAG, "isUnifiedEntranceEnable: e=${e.message}")
            false
        }
    }

    // Builds the raw search-index row for the NFC connect settings entry.
    private fun addItem(cursor: MatrixCursor) {
        val titleStr = context?.resources?.getString(R.string.nfc_function_name_new)
        // Keywords joined with the default ", " separator, in the order of indexableKeywordsRes;
        // null when there is no context.
        val indexStr = appendRes(context, indexableKeywordsRes)
        // MatrixCursor.addRow throws unless the array length equals the number of
        // SearchIndexColumns.COLUMNS. Slots left unset stay null.
        val array = arrayOfNulls<Any>(16)
        array[0] = 3
        array[1] = titleStr
        array[2] = null
        array[3] = null
        val parentPath = context?.resources?.getString(R.string.af_setting_search_sceen_title)
        // Parent path and title joined by a semicolon, e.g. parent "Connection" and title "NFC"
        // give "Connection;NFC".
        array[6] = "$parentPath;$titleStr"
        // The default path is always built first and is replaced here only when the flag is set,
        // so slot 6 is filled in both cases.
        if (isUnifiedEntranceEnable()) {
            val parentPathUnifiedEntrance = context?.resources?.getString(R.string.device_connect)
            array[6] = "$parentPathUnifiedEntrance;$titleStr"
        }
        array[9] = "com.oplus.peldato.action.NFC.SETTINGS"
        array[12] = "nfc_connect_setting"
        array[5] = indexStr
        cursor.addRow(array)
    }

    /**
     * Maps each resource id to its string and joins the results with ", ". An empty id array gives
     * an empty string, and a null context gives null without reading any id.
     */
    private fun appendRes(context: Context?, ids: IntArray): String? {
        return context?.let { ids.joinToString { context.getString(it) } }
    }

    /**
     * Only logs and reports success. Nothing is cached, so every query reads resources and the
     * linker flag afresh at call time.
     */
    override fun onCreate(): Boolean {
        ServiceLogger.logInfo(TAG, "onCreate")
        return true
    }

    override fun queryXmlResources(projection: Array<String?>?): Cursor {
        ServiceLogger.logInfo(TAG, "queryXmlResources")
        return MatrixCursor(SearchIndexColumns.COLUMNS)
    }

    /**
     * At most one row; an unsupported device gets an empty cursor that still carries every column.
     */
    override fun queryRawData(projection: Array<String?>?): Cursor {
        ServiceLogger.logInfo(TAG, "queryRawData")
        val cursor = MatrixCursor(SearchIndexColumns.COLUMNS)
        if (NfcFeatureUtil.isNfcConnectSupported()) addItem(cursor)
        return cursor
    }

    override fun queryNonIndexableKeys(projection: Array<String?>?): Cursor {
        ServiceLogger.logInfo(TAG, "queryNonIndexableKeys")
        return MatrixCursor(SearchIndexColumns.COLUMNS)
    }

    /**
     * Resource ids whose strings make up the keyword column. The array is declared after the
     * methods but is initialised during construction, before any query can reach addItem.
     */
    private val indexableKeywordsRes = intArrayOf(
        R.string.search_keyword_nfc,
        R.string.search_keyword_touch,
        R.string.search_keyword_touch_two,
        R.string.search_keyword_near,
        R.string.search_keyword_touch_to_transport,
        R.string.search_keyword_touch_to_cast,
        R.string.search_keyword_cross_screen_interconnection,
        R.string.search_keyword_cross_screen_mirror,
        R.string.search_keyword_pad,
        R.string.search_keyword_near_connect,
        R.string.search_keyword_device_connect,
        R.string.search_keyword_flash_pass,
        R.string.search_keyword_cross_screen,
        R.string.search_keyword_interconnection,
        R.string.search_keyword_close,
        R.string.search_keyword_fast_to_transport,
        R.string.search_keyword_phone,
        R.string.nfc_team_up,
        R.string.nfc_game,
        R.string.game,
        R.string.team_up,
        R.string.nfc_decisive_peak,
        R.string.nfc_join_the_game,
        R.string.nfc_join_the_team,
        R.string.nfc_touching_team_up,
        R.string.nfc_touching_join_the_game,
        R.string.nfc_touching_game_team,
    )
}
