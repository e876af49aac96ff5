package app.toggle

import androidx.constraintlayout.solver.widgets.analyzer.a_2
import app.error2.MessageException
import settings.SettingsStore
import java.io.Serializable

class ToggleHolder(val target: SettingsStore?) {
    fun getEnabled(): Serializable =
        (target?.isEnabled ?: a_2.h()) as Serializable

    fun setEnabled(status: Boolean) {
        // With no target nothing is stored, and the failure is not returned.
        target?.setEnabled(status) ?: Result.failure<Unit>(MessageException())
    }
}
