/*
 * Holds the header names and key strings used by the DNS layer. DnsServerClient sends
 * PACKAGE_NAME, and it both sends and reads TAP_GSLB_KEY. Each value is the literal name that goes
 * over the wire, so editing a value changes what is sent.
 */
package com.heytap.httpdns.env

/**
 * header字段常量值
 */
object HeaderField {

    const val PACKAGE_NAME = "Package-Name"
    const val GSLB_OKHTTP = "GSLB-OKHTTP"

    const val LOCAL_DNS = "LOCAL-DNS"
    const val LAST_IP = "Last-Ip"
    const val MAX_RETRY = "MAX-RETRY"

    const val HEYTAP_RETRY_IP = "TAP-RETRY-IP"

    const val HEYTAP_APP = "TAP-APP"
    const val HEYTAP_GSLB = "TAP-GSLB"

    const val TRACE_ID = "traceId"

    const val ROUTE_DATA = "Route-Data"
    const val HTTPDNS_SIGNATURE = "httpdns-signature"

    const val TAP_GSLB_KEY = "TAP-GSLB-KEY"

    const val FORCE_HTTPS = "forceHttps"

    // 前缀，后接host
    const val KEY_GSLB_FORCE_LOCAL_DNS = "gslb_force_local_dns_"

    const val HTTP_DNS_SERVER_PORT_DEBUG = "httpdns_debug_port"

    const val HEADER_DN_UNIT_SET = "TAP-SET"

    const val LEVEL = "level"
}
