/*
 * Declares a named remote call taking method, key, a Bundle argument and category.
 */
package app.remote

import android.os.Bundle

interface RemoteCaller {
    val name: String
    fun call(method: String, key: String, arg: Bundle, category: Int): Bundle?
}
