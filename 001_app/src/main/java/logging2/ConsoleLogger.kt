package logging2

/**
 * The logger in place until the application installs its own: prints "LEVEL/tag: message" to
 * standard output.
 */
class ConsoleLogger : AbstractLogger() {
    override val name: String get() = "CORE"
    override val isEnabled: Boolean get() = true

    override fun log(level: LogLevel2, tag: String, message: String) {
        println("${level.name}/${if (tag.isBlank()) defaultTag else tag}: $message")
    }
}
