package app.flag

import java.io.Serializable
import settings.SettingsStore
import app.error2.MessageException

class FlagHolder(
    val source: SettingsStore?
) {

    /**
     * The senseless connection switch as a Result (a Result is Serializable): callers read
     * getOrNull() and isFailure. Without a store the failed result is used.
     */
    fun asSerializable(): Result<Boolean> {
        return source?.isEnabledF() ?: Result.failure(MessageException())
    }

    /** The same switch under the name the daily statistics job reads it by. */
    fun getDeviceRegStatus(): Result<Boolean> = asSerializable()

    private fun SettingsStore.isEnabledF(): Result<Boolean> = Result.success(isSenselessConnectionToggleChecked)
}
