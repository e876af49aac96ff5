package com.heytap.httpdns.webkit.extension.util

/** The server environment that the DNS kit's requests go to, as ConfigNearX gives it. */
enum class DnsEnv {
    RELEASE, TEST, DEV
}
