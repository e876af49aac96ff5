package ancs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.ancs.AncsCache
import org.robolectric.Robolectric

/** The linker's connection provider as the ANCS tests set it up: it answers get_bound_iphone with [bound]. */
class BoundIPhoneTestProvider : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
        if (method == "get_bound_iphone") Bundle().apply { putString("key_data", bound) } else null
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        @Volatile
        var bound: String? = null

        /** Serves the bound iPhones' JSON list and lets the repository read it (restore with [reset]). */
        fun serve(json: String) {
            bound = json
            Robolectric.setupContentProvider(BoundIPhoneTestProvider::class.java, "linker.ios.client.connection.core.example")
            AncsCache.guessUsingAncs.set(true)
        }

        fun reset() {
            bound = null
            AncsCache.guessUsingAncs.set(false)
            AncsCache.terminalInfoMap.clear()
        }
    }
}
