package app.toggle

import app.error2.MessageException
import settings.SettingsStore

class ToggleHolder(val target: SettingsStore?) {
    @JvmName("getEnabled")
    fun getEnabled(): Result<Boolean> =
        target?.let { Result.success(it.isEnabled) } ?: Result.failure(MessageException())

    /** Whether the toggle is on, under the name the advanced scan reads it by. */
    val isActive: Result<Boolean> get() = getEnabled()

    fun setEnabled(status: Boolean) {
        // With no target nothing is stored, and the failure is not returned.
        target?.setEnabled(status) ?: Result.failure<Unit>(MessageException())
    }
}
