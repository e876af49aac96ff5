/*
 * Links each accessory-bound agent to one of two shared peer-service clients, a consumer and a
 * provider, and routes their events back to it. init, in the companion, registers both clients
 * once with one shared DataEventListener and stores their client and agent ids. register then
 * copies the ids that match the agent's role and files the agent's callback in a per-role map
 * keyed by accessory id. Incoming events pick the map by client id and the entry by accessory id,
 * taken either from the event or from a connection-to-accessory map filled by onLongArrayReceived.
 * close undoes the registration, and writePayload sends through the resolved service.
 */
package databus

import android.content.Context
import androidx.annotation.VisibleForTesting
import app.databus.DataBusListener
import app.databus.DataBusPayload
import app.databus.LongPair
import app.di3.ServiceContainer
import app.peer.ChannelDescription
import app.peer.DynamicServiceDescription
import app.peer.ForwardingPeerService
import app.peer.PeerAgentInternal
import callbacks3.DataEventListener
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import di.definition.DefinitionException

/**
 * Data Bus Agent wrapper of ForwardingPeerService.
 */
class DataBusAgent(
    val role: Int,
    val accessory: DeviceInfo2,
    listener: ForwardingDataBusListener?
) {

    /**
     * Only onRemoteAck is called on it, from notifyEvent; when it is null, events are logged but
     * not delivered.
     */
    val listener: DataBusListener? = listener

    /**
     * Resolved from the service registry on first access, not at construction, so a missing
     * ForwardingPeerService throws DefinitionException at that first use, such as writePayload.
     */
    val serviceLazy = lazy {
        ServiceContainer.registry.scope.get(ForwardingPeerService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingPeerService::class.java.name)
    }

    /**
     * -1 marks an id that is not set yet; register fills clientId and agentId from the companion,
     * and close checks clientId and connectionId against -1.
     */
    var clientId = -1L
    var agentId = -1
    var connectionId = -1L
    var accessoryId = -1L
    /**
     * This is what register stores in the per-role map under accessory.id and what close removes;
     * the shared dataBusCallback forwards matching events to it.
     */
    val callback = DataBusAgentCallback(this)

    companion object {
        // Used only for the package name passed in both service descriptions during init.
        private val contextLazy = lazy {
            ServiceContainer.registry.scope.get(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // Set by init; until then both client ids are -1, so a register before init copies -1 ids.
        private var consumerClientId = -1L
        private var consumerAgentId = -1
        private var providerClientId = -1L
        private var providerAgentId = -1
        // Maps connectionId to accessoryId for events that carry only a connection id; filled by
        // onLongArrayReceived and cleared per connection by close.
        private val connectionToAccessory = mutableMapOf<Long, Long>()
        // One callback per accessory id per role; a second register for the same accessory
        // replaces the first.
        private val consumerCallbacks = mutableMapOf<Long, DataEventListener>()
        private val providerCallbacks = mutableMapOf<Long, DataEventListener>()
        // Single listener handed to both handleRequest calls; it routes by comparing clientId with
        // the consumer id first, then the provider id. Before init both ids are -1, so an event
        // with client id -1 would go to the consumer map. Events with an unknown client id or no
        // registered accessory are logged and dropped.
        private val dataBusCallback = object : DataEventListener {
            override fun onMessageEvent(clientId: Long, peerAgent: PeerAgentInternal) {
                // The accessory id comes from the peer agent itself here, so no connection mapping
                // is needed; for example, clientId equal to providerClientId with accessory id 42
                // selects providerCallbacks[42].
                val callback = when (clientId) {
                    consumerClientId -> {
                        consumerCallbacks[peerAgent.accessory.id]
                    }
                    providerClientId -> {
                        providerCallbacks[peerAgent.accessory.id]
                    }
                    else -> null
                }
                callback?.onMessageEvent(clientId, peerAgent)
                    ?: DatatransLog.errorWithTag("DataBusAgent", "error to find callback in map when onConnectionRequest, " +
                            "clientId = $clientId, accessoryId = ${peerAgent.accessory.id}")
            }

            override fun onLongArrayReceived(
                clientId: Long,
                result: Int,
                accessoryId: Long,
                connectionId: Long,
                payload: LongArray
            ) {
                // put accessoryId for find conuumer callback
                putAccessoryId(connectionId, accessoryId)
                // Because the mapping is recorded before the lookup, later onStatusChanged and
                // onDataReceived calls for this connectionId find the same accessory; the mapping
                // stays even when no callback is found.
                val callback = when (clientId) {
                    consumerClientId -> {
                        consumerCallbacks[accessoryId]
                    }
                    providerClientId -> {
                        providerCallbacks[accessoryId]
                    }
                    else -> null
                }
                callback?.onLongArrayReceived(clientId, result, accessoryId, connectionId, payload)
                    ?: DatatransLog.errorWithTag("DataBusAgent", "error to find callback in map when onConnectionResponse, " +
                            "clientId = $clientId, accessoryId = ${getAccessoryId(connectionId)}")
            }

            override fun onStatusChanged(status: Int, clientId: Long, connectionId: Long) {
                // Status events carry only a connection id; if onLongArrayReceived has not mapped
                // it, getAccessoryId yields -1 and the lookup misses unless a callback is
                // registered under -1.
                val callback = when (clientId) {
                    consumerClientId -> {
                        consumerCallbacks[getAccessoryId(connectionId)]
                    }
                    providerClientId -> {
                        providerCallbacks[getAccessoryId(connectionId)]
                    }
                    else -> null
                }
                callback?.onStatusChanged(status, clientId, connectionId)
                    ?: DatatransLog.errorWithTag("DataBusAgent", "error to find callback in map when onConnectionLost, " +
                            "clientId = $clientId, accessoryId = ${getAccessoryId(connectionId)}")
            }

            override fun onDataReceived(
                clientId: Long,
                connectionId: Long,
                channelId: Long,
                payload: ByteArray,
                offset: Int,
                length: Int,
                flags: Int,
                extra: LongPair
            ) {
                // Same routing as onStatusChanged; payload, offset, length, flags and extra are
                // forwarded unchanged.
                val callback = when (clientId) {
                    consumerClientId -> {
                        consumerCallbacks[getAccessoryId(connectionId)]
                    }
                    providerClientId -> {
                        providerCallbacks[getAccessoryId(connectionId)]
                    }
                    else -> null
                }
                callback?.onDataReceived(
                    clientId,
                    connectionId,
                    channelId,
                    payload,
                    offset,
                    length,
                    flags,
                    extra
                ) ?: DatatransLog.errorWithTag("DataBusAgent", "error to find callback in map when onReadMessage, " +
                        "clientId = $clientId, accessoryId = ${getAccessoryId(connectionId)}")
            }
        }

        // Overwrites any earlier accessory for the same connectionId; the log shows whether one
        // existed.
        fun putAccessoryId(connectionId: Long, accessoryId: Long) {
            DatatransLog.debugWithTag("DataBusAgent", "setConnectionIdToAccessoryId connectionId = $connectionId, accessoryId = $accessoryId, " +
                "contain = ${connectionToAccessory.containsKey(connectionId)}")
            connectionToAccessory[connectionId] = accessoryId
        }

        // A missing connection returns -1 after logging an error rather than throwing, so callers
        // see -1 as not found.
        fun getAccessoryId(connectionId: Long): Long {
            return connectionToAccessory.getOrElse(connectionId) {
                DatatransLog.errorWithTag("DataBusAgent", "cant find accessoryId for connectionId: $connectionId")
                -1L
            }
        }

        // Must run before any register so the role ids exist. Each call makes two new
        // handleRequest registrations and overwrites the stored ids. The two descriptions differ
        // only in their second argument, 1 for the consumer and 0 for the provider; hashCode here
        // is the companion's.
        suspend fun init() {
            // consumer
            val service = lazy {
                // A local lazy, separate from each agent's serviceLazy, so init needs no instance;
                // it resolves at the first handleRequest.
                ServiceContainer.registry.scope.get(ForwardingPeerService::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ForwardingPeerService::class.java.name)
            }
            val oneToCore = "app:unite.oplus.onet"
            val packageName = contextLazy.value.packageName
            val providerConsumerType = 1

            val agentAB = DynamicServiceDescription(
                oneToCore,
                providerConsumerType,
                ChannelDescription(
                    104,
                    1,
                    4,
                    providerConsumerType
                ),
                packageName
            )
            // handleRequest returns a pair of client id and agent id, destructured here;
            // dataBusCallback then receives the events for this client.
            val (consumerId, consumerAgentId) = service.value.handleRequest(
                "dbs-consumer",
                agentAB,
                dataBusCallback,
                null,
                null
            )
            Companion.consumerClientId = consumerId
            Companion.consumerAgentId = consumerAgentId
            DatatransLog.debugWithTag(
                "DataBusAgent", "init[$providerConsumerType], hash[${hashCode()}], " +
                    "agentClientSymbol: dbs-consumer, clientId: $consumerId, agentId: $consumerAgentId, agent: $agentAB"
            )

            // provider
            val agentCI = DynamicServiceDescription(
                oneToCore,
                0,
                ChannelDescription(
                    104,
                    1,
                    4,
                    providerConsumerType
                ),
                packageName
            )
            val (providerId, providerAgentId) = service.value.handleRequest(
                "dbs-provider",
                agentCI,
                dataBusCallback,
                null,
                null
            )
            Companion.providerClientId = providerId
            Companion.providerAgentId = providerAgentId
            DatatransLog.debugWithTag(
                "DataBusAgent", "init[0], hash[${hashCode()}], " +
                    "agentClientSymbol: dbs-provider, clientId: $providerId, agentId: $providerAgentId, agent: $agentCI"
            )
        }
    }

    fun register() {
        // Role 0 means provider and 1 means consumer, matching the ids from init; any other role
        // leaves clientId and agentId unchanged and registers nothing.
        when (role) {
            0 -> {
                clientId = providerClientId
                agentId = providerAgentId
            }
            1 -> {
                clientId = consumerClientId
                agentId = consumerAgentId
            }
            else -> DatatransLog.errorWithTag("DataBusAgent", "role is wrong!")
        }
        val id = accessory.id
        when (role) {
            0 -> {
                DatatransLog.debugWithTag(
                    "DataBusAgent", "registerCallback: role = $role, accessoryId = $id, " +
                        "registered = ${providerCallbacks[id] != null}"
                )
                // Overwrites a previous agent for this accessory, so only the latest agent
                // receives its events.
                providerCallbacks[id] = callback
            }
            1 -> {
                DatatransLog.debugWithTag(
                    "DataBusAgent", "registerCallback: role = $role, accessoryId = $id, " +
                        "registered = ${consumerCallbacks[id] != null}"
                )
                consumerCallbacks[id] = callback
            }
            else -> DatatransLog.errorWithTag("DataBusAgent", "role is wrong!")
        }
    }

    fun close() {
        // An agent that never got a client id, whether never registered or registered before init,
        // returns here without touching the maps.
        if (clientId == -1L) {
            DatatransLog.errorWithTag("DataBusAgent", "hash[${hashCode()}] clientId not init, no need to close")
            return
        }

        // Without a connection id the callback stays registered and no event is sent; only the log
        // records it.
        if (connectionId == -1L) {
            DatatransLog.errorWithTag("DataBusAgent", "closeServiceConnection[$role], hash[${hashCode()}] connectionId not init")
        } else {
            when (role) {
                0 -> {
                    DatatransLog.debugWithTag(
                        "DataBusAgent", "unregisterCallback: role = $role, accessoryId = ${accessory.id}, " +
                            "registered = ${providerCallbacks[accessory.id] != null}"
                    )
                    providerCallbacks.remove(accessory.id)
                }
                1 -> {
                    DatatransLog.debugWithTag(
                        "DataBusAgent", "unregisterCallback: role = $role, accessoryId = ${accessory.id}, " +
                            "registered = ${consumerCallbacks[accessory.id] != null}"
                    )
                    consumerCallbacks.remove(accessory.id)
                }
                else -> DatatransLog.errorWithTag("DataBusAgent", "role is wrong!")
            }
            DatatransLog.debugWithTag(
                "DataBusAgent",
                "removeConnectionId $connectionId, ${connectionToAccessory.containsKey(connectionId)}"
            )
            // After removal, later status or data events for this connection resolve to -1.
            connectionToAccessory.remove(connectionId)
            // Event 0 reports the close to the listener unless the accessory is hidden.
            notifyEvent(0, accessory)
        }
    }

    /**
     * Uses the stored clientId, connectionId and accessoryId as they are; the last argument is
     * false only when accessory.port equals 0x10.
     */
    fun writePayload(payload: DataBusPayload) {
        DatatransLog.debugWithTag("DataBusAgent", "write dataBus payload[$role]: $payload")
        serviceLazy.value.sendPayload(
            clientId,
            connectionId,
            accessoryId,
            payload.data,
            payload.offset,
            payload.length,
            accessory.port != 0x10
        )
    }

    /**
     * Only accessories that are not hidden reach the listener; hidden ones are logged and dropped.
     */
    @VisibleForTesting
    fun notifyEvent(event: Int, accessory: DeviceInfo2) {
        if (accessory.isHidden) {
            DatatransLog.warnWithTag("DataBusAgent", "notifyEvent, [$accessory], [$event], accessory is hidden, ignore")
            return
        }
        DatatransLog.debugWithTag("DataBusAgent", "notifyEvent[$role], hash[${hashCode()}]:[$event], [$accessory]")
        listener?.onRemoteAck(event, accessory)
    }
}
