package connection

import app.psm.ConnectionHandle
import app.psm.ServiceResolver

/**
 * The connection service as DisplayDevice reaches it: the registered ConnectionHandle, resolved on
 * every read (throws DefinitionException when none is registered).
 */
val connectionService: ConnectionHandle
    get() = lazy(ServiceResolver).value

/** The local IP that the link toward the device dvd uses; empty when none is known. */
fun ConnectionHandle.getUsedLocalIp(dvd: String): String = lookup(dvd)
