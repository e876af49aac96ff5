package logging

/** The program's log levels, under the name some callers import them by. */
typealias LogLevel = logging2.LogLevel2
