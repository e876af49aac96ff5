// Stand-in for the UI kit's theme overlay helper (no registry serves it): the kit applies the
// system's colour overlays to a screen's or dialog's context before its views are made. This
// machine has no such overlays, so there is nothing to apply. The screens name the one call
// several ways (applyTheme, attach, track, init, initialize); each does the same.
package config

import android.content.Context

class AppConfig2 {
    companion object {
        const val TAG = "AppConfig2"
        const val NAME = "AppConfig2"
        val tag: String get() = TAG
        val defaultValue: String get() = NAME

        /** Applies the overlays to an activity (DialogActivity). */
        fun initialize(context: Context) = Holder.applyTheme(context)
    }

    object Holder {
        val instance: Holder get() = this

        fun applyTheme(context: Context) {}

        fun attach(context: Context) = applyTheme(context)
    }

    object Tracker {
        fun track(context: Context) = Holder.applyTheme(context)
    }

    object ScreenInitializer {
        fun init(context: Context) = Holder.applyTheme(context)
    }
}
