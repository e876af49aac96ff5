/*
 * An editor action that writes true under its key; it never writes false.
 */
package boot

import android.content.SharedPreferences

class BooleanPutter(private val key: String) : (SharedPreferences.Editor) -> Unit {
    private val value = true

    override fun invoke(editor: SharedPreferences.Editor) {
        editor.putBoolean(key, value)
    }
}
