/*
 * Supplies this app's settings-search entry. It builds a new SearchItemData from string resources
 * on every read of data, so each result reflects the held Context's current resources.
 */
package app.discovery.search

import android.content.Context
import com.oplus.peldato.appcore.R
import searchdata.SearchItemData
import search.SearchProviderProxy

class DiscoverySearchInfoProvider(private val context: Context) : SearchProviderProxy {
    override val data: SearchItemData
        get() {
            val appName = context.getString(R.string.app_name)
            val summary = context.getString(R.string.cast_quick_connect_summary)
            // The source and the strengthened title each join a screen title and the app name with
            // a semicolon, giving "<screen title>;<app name>".
            val source = context.getString(R.string.af_setting_search_sceen_title) + ";" + context.getString(R.string.app_name)
            val strengthenTitle = context.getString(R.string.af_setting_search_strengthen_sceen_title) + ";" + appName
            // All sixteen keyword resources are resolved in this order and joined into one string
            // with joinToString's default ", " separator.
            val keywords = intArrayOf(
                R.string.search_keyword_device_discovery_connection,
                R.string.search_keyword_device_connection,
                R.string.search_keyword_quickly_discover_connections,
                R.string.search_keyword_quick_connection,
                R.string.search_keyword_headphone_discovery_connection,
                R.string.search_keyword_headphone_connection,
                R.string.search_keyword_discover_headphones,
                R.string.search_keyword_connect_headphones,
                R.string.search_keyword_watch_finds_connection,
                R.string.search_keyword_watch_connection,
                R.string.search_keyword_discover_watch,
                R.string.search_keyword_connect_watch,
                R.string.search_keyword_accessory_discovery_connection,
                R.string.search_keyword_accessory_connection,
                R.string.search_keyword_find_accessories,
                R.string.search_keyword_connection_accessories
            ).joinToString { resId -> context.getString(resId) }
            // Arguments are passed by position, so their order must match the SearchItemData
            // constructor.
            return SearchItemData(
                appName,
                summary,
                source,
                strengthenTitle,
                keywords
            )
        }
}
