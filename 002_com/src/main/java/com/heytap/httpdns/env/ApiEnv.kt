package com.heytap.httpdns.env

/**
 * The server environment that HTTP DNS requests go to.
 */
enum class ApiEnv {
    RELEASE, TEST, DEV
}
