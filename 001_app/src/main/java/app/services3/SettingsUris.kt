/*
 * Holds the settings table content URI, parsed once when first loaded.
 */
package app.services3

import android.net.Uri

internal object SettingsUris {
    val settingsUri: Uri =
        Uri.parse("content://com.heytap.accessory.persistent.provider.db/settings_table")
}
