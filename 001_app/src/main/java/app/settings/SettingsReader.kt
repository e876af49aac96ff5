package app.settings

/**
 * How the settings switch is read; unset until a reader is configured, and then a read of the
 * switch fails and the caller takes its default.
 */
object SettingsReader {
    @JvmField
    var mode: Any? = null
}
