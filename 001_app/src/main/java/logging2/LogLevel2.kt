package logging2

/** The levels a logger writes at, lowest first. */
enum class LogLevel2 {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
