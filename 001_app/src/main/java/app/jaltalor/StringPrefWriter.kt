/*
 * Puts one fixed key and string value into a SharedPreferences editor; committing or applying is
 * left to the caller.
 */
package app.jaltalor

import android.content.SharedPreferences

internal class StringPrefWriter(private val key: String, private val value: String) : Function1<SharedPreferences.Editor, Unit> {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.putString(key, value)
    }
}
