/*
 * Wraps a flow collector so it only passes on connect results meant for the requested agent. Each
 * value is logged along with whether it matched.
 */
package connection

import com.oplus.peldato.connection.ConnectionCoordinatorImpl
import kotlinx.coroutines.flow.FlowCollector

class OpenConnectionFilter<T>(
    private val delegate: FlowCollector<T>,
    private val options: ConnectionOptions2,
    private val coordinator: ConnectionCoordinatorImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every emitted value must be a Result whose success value is an AgentConnectResult or
        // null. Otherwise the casts throw.
        val outcome = value as Result<*>
        val response = outcome.getOrNull() as AgentConnectResult?

        // only responses of a successful result are matched against the requested agent
        var result = false
        if (outcome.isSuccess) {
            result = response?.agentId == options.agentClient.agentId
        }

        coordinator.logger.info("openConnectionInternal filter,result:$result, options[${options.hashCode()}]: ${options.toString()}, response: " +
        "${outcome.toString()}remoteDevice:${response?.connectionInfo}", )
        // Values that do not match are dropped after logging. A successful result with a matching
        // agentId is passed on to delegate.emit.
        if (result) {
            delegate.emit(value)
        }
    }
}
