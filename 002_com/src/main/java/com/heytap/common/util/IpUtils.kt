package com.heytap.common.util

private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
private val IPV6 = Regex("^[0-9a-fA-F:.]+$")

/** Whether the text is a dotted IPv4 address such as 10.0.0.1. */
fun String?.isIpv4(): Boolean = this != null && IPV4.matches(this)

/** Whether the text is an IPv6 literal (hex groups with at least two colons, optionally an IPv4 tail). */
fun String?.isValidIpv6(): Boolean {
    if (this == null || count { it == ':' } < 2 || !IPV6.matches(this)) return false
    return try {
        java.net.InetAddress.getByName(this) is java.net.Inet6Address
    } catch (e: Exception) {
        false
    }
}

fun String?.isValidIP(): Boolean = isIpv4() || isValidIpv6()

/** The four bytes of a dotted IPv4 address. */
fun String.textToByteV4(): ByteArray = split(".").map { it.toInt().toByte() }.toByteArray()
