package nfc.pair

import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import com.oplus.pantaconnect.sdk.impl.createConnectionClients
import java.util.concurrent.CompletableFuture

/**
 * Requests a connection to this agent as its seeker. The future gives the agent's connection,
 * marked cancelled when the service cancelled the request, or null when the agent has none.
 */
internal fun Agent.requestConnection(options: ConnectionOptions): CompletableFuture<RemoteConnection?> =
    createConnectionClients().requestConnection(this, options).thenApply { result ->
        connections.firstOrNull()?.also {
            if (result.resultCode == ResultCode.CANCELLED) {
                it.isCancelled = true
            }
        }
    }
