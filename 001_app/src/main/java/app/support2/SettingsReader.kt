/*
 * Declares the read calls that the Global, Secure and System readers share, plus a helper that
 * applies a default to a raw string lookup.
 */
package app.support2

import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils

interface SettingsReader {
    fun getUriFor(name: String): Uri?
    fun getString(cr: ContentResolver, name: String, def: String): String
    fun getInt(cr: ContentResolver, name: String, def: Int): Int
    fun getFloat(cr: ContentResolver, name: String, def: Float): Float
    fun getLong(cr: ContentResolver, name: String, def: Long): Long

    object SettingsReaderDefaults {
        fun getStringOrDefault(settingsReader: SettingsReader, def: String, callback: () -> String?) : String {
            val value = callback()

            // A missing or empty value yields def, so the result is never null.
            return if (value != null && !TextUtils.isEmpty(value)) value else def
        }
    }
}
