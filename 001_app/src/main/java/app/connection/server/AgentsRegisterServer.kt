/*
 * Passes connection agents to a ConnectionCoordinatorProxy taken from the service registry, and
 * wakes an agent's app with an Intent carrying advertising bytes. Only handle uses the proxy,
 * through connectionLazy. wakeupAgent resolves a Context on its own and shares no state with
 * handle.
 */
package app.connection.server

import android.content.Context
import android.content.Intent
import app.di3.ServiceContainer
import app.codec.lazyInit
import app.logging2.connectionError
import app.logging2.connectionInfo
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import connection.ConnectionAgent
import connection.WakeupOptions
import di.definition.DefinitionException

class AgentsRegisterServer : AgentCallback {

    private val connectionLazy = lazyInit(ConnectionServiceResolver)

    /**
     * Each read casts connectionLazy.value back. The cast holds because ConnectionServiceResolver
     * either returns a ConnectionCoordinatorProxy or throws.
     */
    internal val connection: ConnectionCoordinatorProxy
        get()  {
            val value : Any? = connectionLazy.value
            return value as ConnectionCoordinatorProxy
        }

    private object ConnectionServiceResolver: Function0<Any> {
        /**
         * When the registry has no proxy this throws DefinitionException instead of returning
         * null, so handle fails with that exception.
         */
        override fun invoke(): ConnectionCoordinatorProxy =
            ServiceContainer.scope.registry.resolve(ConnectionCoordinatorProxy::class.java)
                ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }

    override suspend fun handle(agent: ConnectionAgent) {
        connection.runConnectionTask(agent, AgentRegisterCallback(this))
    }

    fun wakeupAgent(bytes: ByteArray, options: WakeupOptions?) {
        connectionInfo("AgentsRegisterServer", "wakeupAgent: method=startAdvertising" +
                ", options=$options")
        // With null options, only the log line above is written and no Intent is sent.
        if (options != null) {
            val context = lazyInit(ContextProvider)
            val intent = Intent(options.action)
            intent.setPackage(options.pkg)
            intent.putExtra("startAdvertising", bytes)
            val componentType = options.componentType
            try {
            // A componentType of 0 starts an Activity and 1 starts a Service. Other values are
            // only logged. Exceptions from either start call are caught and logged, not rethrown.
            when(componentType) {
                0 -> (context.value as Context).startActivity(intent)
                1 -> (context.value as Context).startService(intent)
                else -> connectionError("AgentsRegisterServer", "invalid wakeup component type: $componentType")

            }

            } catch (e: Exception) {
                connectionError("AgentsRegisterServer", "wakeupAgent e: $e")

            }
        }


    }
}
