package com.oplus.pantaconnect.sdk.connection

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.sdk.RequestScope

/**
 * The connection side of an SDK extension: it may supply the connect parameters and keeps the
 * connection info that the service sends back.
 */
interface ConnectionExtension {
    val type: String
    val requestScope: RequestScope

    fun getConnectionId(): Long

    /** Parameters that replace the ones built from the caller's options; null keeps those. */
    fun connectionOptions(): ConnectParams?

    fun setAgentExtension(agentExt: ExtensionArgs)

    fun setConnectionInfo(bytes: ByteString?)
}
