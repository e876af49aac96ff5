package com.heytap.common

/**
 * Log levels, lowest first: a logger prints a message whose level is at or above its own.
 */
enum class LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
