package app.flag

import java.io.Serializable
import settings.SettingsStore

class FlagHolder(
    val source: SettingsStore?
) {

    fun asSerializable(): Serializable {
        // Without a store the fallback value is used; either value must be Serializable or the
        // cast throws.
        return (source?.isEnabledF() ?: androidx.constraintlayout.solver.widgets.analyzer.a_2.h()) as Serializable
    }
}
