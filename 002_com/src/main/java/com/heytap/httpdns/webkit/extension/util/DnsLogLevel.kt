package com.heytap.httpdns.webkit.extension.util

/** The DNS kit's log levels, lowest first, as ConfigNearX gives them. */
enum class DnsLogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
