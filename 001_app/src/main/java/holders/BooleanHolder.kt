package holders

import settings.SettingsStore
import java.io.Serializable

class BooleanHolder(
    private val event: SettingsStore?,
) {
    /**
     * This is read on every access. A null event or value falls back to a_2.h().
     */
    val flag: Serializable
        get() = event?.isRegSetCompleteToggleChecked ?: androidx.constraintlayout.solver.widgets.analyzer.a_2.h()
}
