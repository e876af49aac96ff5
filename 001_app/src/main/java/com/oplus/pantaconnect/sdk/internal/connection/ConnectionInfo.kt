/*
 * Read-only address, IP and numeric id of a paired connection.
 */
package com.oplus.pantaconnect.sdk.internal.connection

interface ConnectionInfo {

    val ip: String

    val address: String

    val connectionId: Long
}
