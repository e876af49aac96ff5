package search

import android.provider.SearchIndexablesContract

/** The columns of a settings search index row, in the order the settings app reads them. */
object SearchIndexColumns {
    @JvmField
    val COLUMNS: Array<String> = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS
}
