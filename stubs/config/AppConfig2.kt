// Stand-in for the UI kit's theme overlay helper (no registry serves it): the kit applies the
// system's colour overlays to a screen's or dialog's context before its views are made. This
// machine has no such overlays, so there is nothing to apply.
package config

import android.content.Context

class AppConfig2 {
    companion object {
        const val TAG = "AppConfig2"
        const val NAME = "AppConfig2"

        /** Applies the overlays to an activity (DialogActivity). */
        fun initialize(context: Context) = Holder.applyTheme(context)
    }

    object Holder {
        val instance: Holder get() = this

        fun applyTheme(context: Context) {}
    }

    /** The same call under the name NfcSettingsActivity uses. */
    object Tracker {
        fun track(context: Context) = Holder.applyTheme(context)
    }
}
