/*
 * Builds a SettingsStore from an Android Context; implementations decide how.
 */
package settings

import android.content.Context

interface SettingsBuilder {
    fun build(context: Context): SettingsStore
}
