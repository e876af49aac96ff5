/*
 * Turns a wake-up intent into a live connection: the byte-array extra is parsed as an internal
 * connection message, and its device address, agent address and id are wrapped in a
 * CompatScpRemoteConnection that is handed to the callback. The caller gets a Result,
 * success(true) once the callback has run, or a failure otherwise.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import android.content.Intent
import com.oplus.pantaconnect.agents.InternalCompatScpRemoteConnection
import com.oplus.pantaconnect.sdk.exception.CallbackFunctionNotFoundException

private const val COMPAT_SCP_TAG = "CompatScp"

fun attachCompatScpConnection(intent: Intent, callback: (CompatScpRemoteConnection) -> Unit) =
    runCatching {
        val byteArray = intent.getByteArrayExtra("wakeCompatScpProcessor")
        if (byteArray != null) {
            val connection = InternalCompatScpRemoteConnection.parseFrom(byteArray)
            if (connection != null) {
                val agentConnection = CompatScpRemoteConnection(
                    connection.deviceAddress,
                    connection.agentAddress.toByteArray(),
                    connection.connectionId
                )
                callback(agentConnection)
                return@runCatching true
            }
        }
        // Reached when the extra is absent or parsing returns null; runCatching turns this
        // exception, like any thrown by the callback, into a failed Result.
        throw CallbackFunctionNotFoundException()
    }
