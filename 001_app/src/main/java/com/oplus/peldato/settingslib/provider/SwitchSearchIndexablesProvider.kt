/*
 * Feeds the settings search index with at most one raw-data row for the enhancement service
 * switch, while XML resources and non-indexable keys come back as empty cursors with the standard
 * columns. The row is added only when the settings reader reports a non-export version. Its texts
 * come from the search proxy, which is resolved from the service container on first use.
 */
package com.oplus.peldato.settingslib.provider

import android.database.Cursor
import android.database.MatrixCursor
import com.oplus.settingslib.provider.OplusSearchIndexablesProvider
import peldato.config.SystemSettingsReader
import search.SearchProviderProxy
import search.SearchIndexColumns

class SwitchSearchIndexablesProvider: OplusSearchIndexablesProvider() {

    private val proxyHolder = lazy(SwitchSearchProxyLookup)

    private val proxy: SearchProviderProxy get() = proxyHolder.value

    override fun onCreate(): Boolean {
        return true
    }

    override fun queryXmlResources(projection: Array<String>?): Cursor {
        return MatrixCursor(SearchIndexColumns.COLUMNS)
    }

    override fun queryNonIndexableKeys(projection: Array<String>?): Cursor {
        return MatrixCursor(SearchIndexColumns.COLUMNS)
    }

    override fun queryRawData(projection: Array<String>?): Cursor {
        val cursor = MatrixCursor(SearchIndexColumns.COLUMNS)
        addItem(cursor)
        return cursor
    }

    private fun addItem(cursor: MatrixCursor) {
        val settingsReader: SystemSettingsReader by lazy(SwitchSearchConfigLookup)
        val isExportVersion = settingsReader.isExportVersion().getOrNull()
        // Compared with false exactly, so an export version or a failed read (null) leaves the
        // cursor empty.
        if (isExportVersion == false) {
            cursor.addRow(
                arrayOfNulls<Any?>(16).apply {
                    this[0] =
                        SwitchSearchIndexablesProvider.Companion.COLUMN_INDEX_RAW_RANK
                    // The first proxy access triggers the container lookup through
                    // SwitchSearchProxyLookup and can throw DefinitionException.
                    this[1] = proxy.data.appName
                    this[2] = proxy.data.summary
                    this[6] = proxy.data.strengthenTitle
                    this[9] =
                        "oplus.intent.action.settings.STRENGTHEN_SERVICE"
                    this[12] = ID_SWITCH_KEY
                }
            )
        }
    }

    companion object {
        private const val COLUMN_INDEX_RAW_RANK = 3
        private const val ID_SWITCH_KEY = "key_system_strengthen_service_accessory_framework"
    }
}
