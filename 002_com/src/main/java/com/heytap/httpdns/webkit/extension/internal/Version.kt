/*
 * Supplies the fixed user-agent string that the helper sets as default.
 */
package com.heytap.httpdns.webkit.extension.internal

internal object Version {
    fun userAgent() = "dns/4.9.3.1"
}
