/*
 * Single-method callback that receives each newly attached remote connection.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

fun interface CompatScpProcessor {
    fun process(connection: CompatScpRemoteConnection)
}
