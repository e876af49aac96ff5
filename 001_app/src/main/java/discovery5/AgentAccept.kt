package discovery5

import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.impl.createConnectionClients
import java.util.concurrent.CompletableFuture

/** Accepts the connection this agent initiated to the share service, as its provider. */
internal fun Agent.acceptConnection(): CompletableFuture<SealedResult> =
    createConnectionClients().acceptConnection(this, ConnectionOptions(ConnectionType.SPP_INSECURE))
