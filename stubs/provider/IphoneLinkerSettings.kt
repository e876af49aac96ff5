// Stand-in for the ROM's settings class IphoneLinkerSettings (on the device only; no registry serves
// it): its SecureSettingsKeys read and write the phone-linking switches, here kept in the
// platform's secure settings table.
package provider

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings

object IphoneLinkerSettings {
    object SecureSettingsKeys {
        @JvmField
        val CONTENT_URI: Uri = Settings.Secure.CONTENT_URI

        val contentUri: Uri
            get() = CONTENT_URI

        @JvmStatic
        fun getInt(resolver: ContentResolver, name: String, def: Int): Int =
            Settings.Secure.getInt(resolver, name, def)

        @JvmStatic
        fun putString(resolver: ContentResolver, name: String, value: String?): Boolean =
            Settings.Secure.putString(resolver, name, value)
    }
}
