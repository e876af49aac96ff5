/*
 * Feeds settings search with entries for this app. Of the three queries, only queryRawData returns
 * rows; XML resources and non-indexable keys come back as empty cursors with the same columns.
 * addIndexRows writes one row for the discover switch, whose keyword column joins the strings of
 * all resourceIds. Unless the isForeign resource is true, it also writes a second row for the
 * strengthen-service entry. Rows are filled by column index into arrays sized from
 * SearchIndexColumns.COLUMNS, so those indexes must stay below the column count.
 */
package com.heytap.accessory.discovery.scan.controller

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import applog.AppLog
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider
import com.heytap.accessory.R
import search.SearchIndexColumns

class SwitchSearchIndexablesProvider : OplusSearchIndexablesProvider() {
    private val tag = SwitchSearchIndexablesProvider::class.java.simpleName

    /**
     * Each id becomes one comma-separated keyword in column 5 of the first row, in this order.
     */
    private val resourceIds = intArrayOf(
        R.string.header_entry_title_id,
        R.string.header_entry_title_accessory_share,
        R.string.header_entry_title_firmware_upgrades,
        R.string.title_accessory_upgrade,
        R.string.title_accessory_shortcuts,
        R.string.health_report,
        R.string.title_discover_id,
        R.string.accessory_summary_on,
        R.string.main_text,
        R.string.title_tracing_settings,
        R.string.ecology_scene_summary,
        R.string.accessory_summary_off,
        R.string.title_accessory_center,
        R.string.title_accessory_more_options,
        R.string.action_window_sys_text,
        R.string.action_settings_sys_text,
    )

    override fun onCreate(): Boolean {
        AppLog.debug(tag, "onCreate")
        // Returning true marks the provider as ready; all data is built again on each query.
        return true
    }

    override fun queryXmlResources(projection: Array<String>?): Cursor {
        AppLog.debug(tag, "queryXmlResources")
        val cursor = MatrixCursor(SearchIndexColumns.COLUMNS)
        return cursor
    }

    override fun queryNonIndexableKeys(projection: Array<String>?): Cursor {
        AppLog.debug(tag, "queryNonIndexableKeys")
        val cursor = MatrixCursor(SearchIndexColumns.COLUMNS)
        return cursor
    }

    override fun queryRawData(projection: Array<String>?): Cursor {
        AppLog.debug(tag, "queryRawData")
        val cursor = MatrixCursor(SearchIndexColumns.COLUMNS)
        addIndexRows(cursor)
        return cursor
    }

    /**
     * Returns null when there is no context, which leaves the keyword column empty. For example,
     * two ids whose strings are A and B give "A,B".
     */
    private fun joinResourceNames(context: Context?, ids: IntArray): String? {
        return if (context != null) {
            ids.joinToString(",") { id -> context.getString(id) }
        } else {
            null
        }
    }

    private fun addIndexRows(cursor: MatrixCursor) {
        // The provider context can be null, and every lookup below is null-safe. Without a context
        // the titles become null and column 6 becomes the text "null;null" instead of an exception
        // being thrown.
        val context: Context? = context
        val appName = context?.resources?.getString(R.string.app_name)
        // Holds a string resource that is written to column 2 of both rows.
        val intent = context?.resources?.getString(R.string.title_dumuxin)
        val isForeign = context?.resources?.getBoolean(R.bool.isForeign)

        val slice = joinResourceNames(context, resourceIds)
        // Unset columns stay null; values go in by column index.
        cursor.addRow(
            arrayOfNulls<Any>(SearchIndexColumns.COLUMNS.size).apply {
                set(0, 3)
                set(1, appName)
                set(2, intent)
                set(6, "${context?.resources?.getString(R.string.title_settings)};$appName")
                set(5, slice)
                set(9, "wireless.settings.WIRELESS_SETTINGS")
                set(12, "INNER_DISCOVER_SWITCH")
            })
        // A null isForeign (no context) counts as not foreign, so the second row is still added.
        if (isForeign == true) {
            AppLog.debug(tag, "foreign version, no strengthen trace")
        } else {
            // This row has no keywords in column 5. Its column 6 joins the action_settings_sys
            // string and the app name with a semicolon.
            cursor.addRow(
                arrayOfNulls<Any>(SearchIndexColumns.COLUMNS.size).apply {
                    set(0, 3)
                    set(1, appName)
                    set(2, intent)
                    set(6, "${context?.resources?.getString(R.string.action_settings_sys)};$appName")
                    set(9, "oplus.intent.action.settings.STRENGTHEN_SERVICE")
                    set(12, "key_system_strengthen_service_accessory_framework")
                })
        }
    }
}
