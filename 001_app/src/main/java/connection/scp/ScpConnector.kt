/*
 * Base class for SCP connectors. Subclasses supply the session options and the accept, connect,
 * result and cleanup logic. The connect and disconnect error handlers report through
 * connectLifecycleCallback and onConnectResult, so that callback must be assigned before any error
 * arrives.
 */
package connection.scp

import connection.AgentCallback
import connection.AgentConnectResult
import connection.ServiceConnectOptions
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicBoolean

abstract class ScpConnector {

    /**
     * A random id is drawn once for each connector instance.
     */
    val sessionId = SecureRandom().nextInt()
    val connectStarted = AtomicBoolean(false)

    var accepting = false
    /**
     * This is lateinit, so reading it before assignment throws.
     */
    lateinit var connectLifecycleCallback: AgentCallback

    abstract val session: ServiceConnectOptions

    abstract suspend fun accept(): AgentConnectResult

    abstract suspend fun connect(): AgentConnectResult

    abstract fun onConnectResult(code: Int, message: String?, success: Boolean)

    abstract fun cleanup()
}
