/*
 * Reads values from Settings.Secure behind the SettingsReader interface, so callers can swap it
 * for the Global or System reader; each call uses the caller's ContentResolver and the object
 * keeps no state.
 */
package app.support2

import android.content.ContentResolver
import android.net.Uri
import android.provider.Settings

object SecureSettingsReader: SettingsReader {
    override fun getUriFor(name: String): Uri? {
        return Settings.Secure.getUriFor(name)
    }

    override fun getString(cr: ContentResolver, name: String, def: String): String {
        // A null or empty stored string comes back as def, so callers never see null.
        return SettingsReader.SettingsReaderDefaults.getStringOrDefault(this, def) {
            Settings.Secure.getString(cr, name)
        }
    }

    override fun getInt(cr: ContentResolver, name: String, def: Int): Int {
        return Settings.Secure.getInt(cr, name, def)
    }

    override fun getFloat(cr: ContentResolver, name: String, def: Float): Float {
        return Settings.Secure.getFloat(cr, name, def)
    }

    override fun getLong(cr: ContentResolver, name: String, def: Long): Long {
        return Settings.Secure.getLong(cr, name, def)
    }
}
