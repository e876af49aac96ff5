package holders

import settings.SettingsStore
import java.io.Serializable
import app.error2.MessageException

class BooleanHolder(
    private val event: SettingsStore?,
) {
    /**
     * This is read on every access. A null event or value falls back to a failed result.
     */
    val flag: Serializable
        get() = event?.isRegSetCompleteToggleChecked ?: Result.failure<Nothing>(MessageException())
}
