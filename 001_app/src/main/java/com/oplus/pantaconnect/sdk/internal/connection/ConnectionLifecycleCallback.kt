/*
 * Callbacks for an agent's connection stages: initiation, authentication with a token, connect,
 * disconnect with an optional cause, and pair success or failure.
 */
package com.oplus.pantaconnect.sdk.internal.connection

import com.oplus.pantaconnect.sdk.Agent

interface ConnectionLifecycleCallback {

    fun onConnectionInitiated(agent: Agent)

    fun onConnectionAuthenticate(agent: Agent, authToken: String)

    fun onAgentConnected(agent: Agent)

    fun onAgentDisconnected(agent: Agent, throwable: Throwable?)

    fun onPairConnected(agent: Agent, connectionInfo: ConnectionInfo)

    fun onPairFailed(agent: Agent)
}
