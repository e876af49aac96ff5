/*
 * Turns an agent's connection request into a wait for a callback from the channel service.
 * acceptConnection starts a coroutine in the IO scope that sends the agent's address digest along
 * with a listener. That coroutine resumes when the listener's onConnected wraps the raw
 * connection. The latest pending job for each AgentAddress is kept in processors. stopServer and
 * close cancel every pending wait, startServer only reports success, and the overload without an
 * agent always fails.
 */
package connector.spp

import android.os.Process
import app.di3.ServiceContainer
import app.hex.hexToBytes
import app.logging2.TaggedLogger
import bluetooth2.CompatScpBluetoothSocketConnection
import bluetooth3.BluetoothDevice2
import connection.AgentClient
import connection.connector.Connector2
import connection.connector.ConnectionStateData
import connection.connector.ConnectorOptions
import connection.raw.AgentAddress
import connection.raw.ChannelService
import connection.raw.ProcessConnectionListener
import connection.raw.RawConnection
import connector.GattConnection
import di.definition.DefinitionException
import errors.ConnectionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.ConcurrentHashMap

class FastInsecureSppServer: GattConnection {

    companion object {
        /**
         * One shared instance, created on first access under a lock.
         */
        val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FastInsecureSppServer() }
    }
    private val scope = CoroutineScope(Dispatchers.IO)
    private val logger = TaggedLogger("InsecureSppConnector Server", "FastInsecureSppServer")

    /**
     * Holds the latest job per address; entries are replaced but never removed here, so a finished
     * job stays until the next request for that address.
     */
    private val processors = ConcurrentHashMap<AgentAddress, Job>()

    override suspend fun startServer(): Result<Boolean> {
        logger.info("start server")
        return Result.success(true)
    }

    override fun stopServer() {
        logger.info("outside call stopServer")
        closeServerSocket()
    }

    private fun closeServerSocket() {
        logger.info("closeServerSocket")
        // Cancelling only the scope's children keeps the scope usable, so acceptConnection
        // works again after stop or close.
        scope.coroutineContext.cancelChildren()
    }

    override suspend fun acceptConnection(options: ConnectorOptions?, agent: AgentClient): Result<Connector2> {
        logger.info("acceptConnection serviceInfo: ${agent.channelName}, ${agent.pkg}")

        val address = AgentAddress(agent.channelName, agent.pkg)

        // Completes once the channel service reports the connection for this address.
        val processor: Deferred<Result<Connector2>> = scope.async {
            val deferred = CompletableDeferred<Result<Connector2>>()
            // Resolved inside the coroutine, so a missing ChannelService fails the async job with
            // DefinitionException, which acceptConnection returns as Result.failure.
            val service by lazy {
                ServiceContainer.context.registry.find(ChannelService::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ChannelService::class.java.name)
            }
            service.sendWithAck(
                address.computeAddressDigest().let { if (it.isEmpty()) ByteArray(0) else it.hexToBytes() },
                object : ProcessConnectionListener {
                    override fun getPid(): Int {
                        return Process.myPid()
                    }

                    override fun onConnected(connection: RawConnection) {
                        // CompletableDeferred keeps only the first completion; any later
                        // onConnected call for this request has no effect.
                        deferred.complete(Result.success(CompatScpBluetoothSocketConnection(connection)))
                    }
                })
            deferred.await()
        }

        // The lock makes lookup and replacement one step for concurrent callers; the older job is
        // dropped from the map but not cancelled, so its caller keeps waiting.
        synchronized(processors) {
            processors[address]?.also { existingProcessor ->
                if (!existingProcessor.isCompleted) {
                    logger.info("override ${agent.channelName} processor callback")
                }
            }
            processors[address] = processor
        }

        // If closeServerSocket cancels the job, await throws CancellationException, which this
        // catch returns as a failure instead of rethrowing.
        return try {
            processor.await()
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun getDevices(): List<BluetoothDevice2> {
        return emptyList()
    }

    override fun close() {
        logger.info("autoCloseable, closed")
        closeServerSocket()
    }

    override fun listenConnectionStateChange(): Flow<ConnectionStateData>? {
        return null
    }

    /**
     * Without an agent there is no address to send, so this overload always returns a failure.
     */
    override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connector2> {
        logger.info("acceptConnection waiting.")
        return Result.failure(ConnectionException("accept failed, not implemented"))
    }
}
