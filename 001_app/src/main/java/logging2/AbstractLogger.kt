package logging2

/**
 * The logger that ServiceContainer writes through. Implementations decide where lines go and
 * whether they are on; the tag of a line is "tag" unless the caller gives its own.
 */
abstract class AbstractLogger {
    /** The name of the logger, such as the file that is logging. */
    abstract val name: String

    /** Whether the logger writes at all. */
    abstract val isEnabled: Boolean

    abstract fun log(level: LogLevel2, tag: String, message: String)

    /** Writes the message as it is, with no level filtering. */
    open fun logIgnored(tag: String, message: String) = log(LogLevel2.DEBUG, tag, message)

    /** The tag used in place of a blank one: the logger's name. */
    open val defaultTag: String get() = name

    private var tagOverride: String? = null

    /** The tag that callers prefix their own categories with: the logger's name unless one is set. */
    var tag: String
        get() = tagOverride ?: name
        set(value) {
            tagOverride = value
        }

    fun tag(): String = tag
}
