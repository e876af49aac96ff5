package search

import searchdata.SearchItemData

/**
 * The data that the settings search shows for this app's entry.
 */
interface SearchProviderProxy {
    val data: SearchItemData
}
