/*
 * Reads an int extra from an Intent and returns the default when the read throws.
 */
package app.statussync

import android.content.Intent

object IntentExtras {
fun getIntExtraSafe(intent: Intent, name: String, defaultValue: Int): Int {
    return try {
        intent.getIntExtra(name, defaultValue)
    } catch (e: Exception) {
        defaultValue
    }
}
}
