/*
 * Connects to, or accepts a connection from, a compatible insecure accessory and reports the
 * outcome as a Result carrying the peer's protocol device id. Both public methods follow the same
 * path. First they clear conflicting SPP accessories, then return at once if a matching accessory
 * is already in the connected list. Otherwise they register an agent whose state listener
 * completes a CompletableDeferred, send the request (addListener as provider, openConnection as
 * seeker) and wait up to 11 seconds. A success saves the peer to the paired-device repository, and
 * a timeout cancels the deferred and yields a failure.
 */
package app.accessory.service

import app.peer.ConnectionSession as AccessoryManager
import app.contract.DeviceTypes
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.logConnectionError
import app.logging2.logConnectionInfo
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectAccessoryParam
import com.oplus.pantaconnect.agents.InternalConnectAccessoryResult
import com.oplus.pantaconnect.agents.OpenConnectionMode
import connection.AgentClientUtils
import connection.ConnectionException
import connection.ConnectionRequest
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes.fromConnectType
import connection.connector.ConnectorTypes.toTransportType
import device2.ConnectProtocol
import device2.ConnectSecurityFlag
import device2.DeviceInfo2
import device2.UidType
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import nfc5.RemoteResultWrapper
import socket2.ServiceSocketImpl
import transport.AgentStateListener
import transport.ConnectionListener
import transport.TransportDelegate as ConnectionManager
import util.AddressFormatter
import logging.Logger2

private const val TAG = "CompatAccessoryConnectProcessor"

/**
 * Holds no fields. Each call resolves its collaborators from ServiceContainer and owns its own
 * deferred, so concurrent calls share no state inside this class.
 */
internal class CompatAccessoryConnectProcessor {

    /**
     * Returns the first connected device whose address matches ignoring case and whose port and
     * transport type are both 2, or null if none matches. Kotlin's nullable String.equals treats
     * two nulls as equal, so a null address matches a device whose address is also null.
     */
    private fun findCompatAccessory(address: String?): DeviceInfo2? {
        val accessoryManager by lazy {
            ServiceContainer.registry.resolver.resolve(AccessoryManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccessoryManager::class.java.name)
        }
        // The lazy value is read right here, so the lookup runs on every call. A missing binding
        // throws DefinitionException out of this method and out of both public methods that call
        // it.
        val devices = accessoryManager.getConnectedDevices()
        return devices.firstOrNull {
            address.equals(it.address, ignoreCase = true) && it.port == 2 && it.transportType == 2
        }
    }

    /**
     * Waits as PROVIDER for the accessory to connect. The result is success on the
     * already-connected path, when a callback reports the accessory, or failure after 11 seconds.
     */
    suspend fun acceptCompatAccessory(connectParam: ConnectAccessoryParam): Result<InternalConnectAccessoryResult> {
        // This runs before the early return, so other SPP accessories may be disconnected even
        // when the target is already connected. The target's own address is always excluded.
        tryDisconnectOtherBtInsecureAccessory(connectParam)
        val hasAlreadyConnected = findCompatAccessory(connectParam.address)
        if (hasAlreadyConnected != null) {
            // On this path the attach notice fires only for an accessory already marked connected
            // whose insecure type is not 2 (NFC_SHARE in the mapping below). The result is success
            // either way, and savePairDevice is not called here.
            if (hasAlreadyConnected.isConnected && connectParam.insecureType != 2) {
                CompatAccessoryConnector.notifyAccessoryAttached(hasAlreadyConnected, connectParam.ifAccountEqual)
            }
            return Result.success(buildResult(hasAlreadyConnected))
        }
        // A CompletableDeferred completes once. Whichever of onAgentAdded or onAgentRemoved fires
        // first decides the result. Later complete calls return false and are ignored, including
        // any that arrive after the timeout has cancelled it.
        val resultChannel = CompletableDeferred<Result<InternalConnectAccessoryResult>>()
        val client = AgentClientUtils.fromInternal(connectParam.client)
        val connectionManager by lazy {
            ServiceContainer.registry.resolver.resolve(ConnectionManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + ConnectionManager::class.java.name)
        }
        // This transport listener only logs; the socket handed to send is not used.
        val acceptTransportListener = object : ConnectionListener {
            override suspend fun send(clientKey: String, socket: ServiceSocketImpl) {
                logConnectionInfo(TAG, "onAgentConnected: cliK=$clientKey")
            }

            override fun onEvent(code: Int, socketId: Long, clientKey: String?) {
                logConnectionInfo(TAG, "onAgentDisConnected: code=$code")
            }
        }
        // The listener is registered before addListener, for the same reason as in
        // connectCompatAccessory.
        connectionManager.registerAgent(client, acceptTransportListener, object : AgentStateListener {
            override fun onAgentAdded(accessory: DeviceInfo2) {
                logConnectionInfo(TAG, "acceptCompatAccessory onChannelConnected, accessory: $accessory")
                // Here the notice fires when the accessory is not marked connected, the opposite
                // test from the early-return path.
                if (!accessory.isConnected) {
                    CompatAccessoryConnector.notifyAccessoryAttached(accessory, connectParam.ifAccountEqual)
                }
                val result = buildResult(accessory)
                resultChannel.complete(Result.success(result))
            }

            override fun onStateChanged(state: Int, accessory: DeviceInfo2) {
                logConnectionError(TAG, "onError: accessory=$accessory")
            }

            override fun onAgentUpdated(accessory: DeviceInfo2, connected: Boolean) {
                logConnectionError(TAG, "onAccessoryDormant: accessory=$accessory")
            }

            // onError builds a PairDevice for the RemoteResultWrapper delegate, with empty bytes
            // or strings for missing fields. It does not complete resultChannel, so a disconnect
            // before success leaves the caller waiting until the timeout.
            override fun onError(errCode: Int, accessory: DeviceInfo2) {
                logConnectionError(TAG, "acceptCompatAccessory onChannelDisconnected, accessory: $accessory")
                val connectType = fromConnectType(connectParam.connectType)
                val pairDevice = PairDevice(
                    deviceId = accessory.protocolDeviceId ?: ByteArray(0),
                    bluetoothMacAddress = accessory.address ?: "",
                    kscAlias = accessory.kscAlias ?: "",
                    connectorType = connectType,
                    deviceType = DeviceTypes.fromMajor(accessory.deviceType)
                ).apply {
                    // 16 only when ifAccountEqual is exactly true; false or null both give 32.
                    determinedKeyBaseType = if (connectParam.ifAccountEqual == true) 16 else 32
                }
                // Resolved lazily inside the callback, so a missing binding throws from onError
                // into whatever invokes the listener. A null delegate means nothing is notified.
                val remoteResultWrapper by lazy {
                    ServiceContainer.registry.resolver.resolve(RemoteResultWrapper::class.java)
                        ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
                }
                remoteResultWrapper.delegate?.notifyChannelDisconnected(accessory, pairDevice)
            }

            // Completes with the same success result as onAgentAdded, so either callback ends the
            // wait.
            override fun onAgentRemoved(accessory: DeviceInfo2) {
                logConnectionInfo(TAG, "acceptCompatAccessory hasAlreadyConnected, accessory: $accessory")
                val result = buildResult(accessory)
                resultChannel.complete(Result.success(result))
            }
        })

        // transportType falls back to 2 when the connect type maps to no transport type.
        val acceptConnectionRequest = ConnectionRequest(
            role = DeviceRole.PROVIDER,
            agentClient = client,
            transportType = toTransportType(fromConnectType(connectParam.connectType))?.code ?: 2,
            uidType = UidType.INSECURE,
            peerProtocolDeviceId = connectParam.peerProtocolDeviceId,
            openConnectionMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            deviceType = connectParam.deviceType,
            insecureFlag = when (connectParam.insecureType) {
                0 -> ConnectSecurityFlag.DEFAULT
                1 -> ConnectSecurityFlag.NFC_INTERCONNECT
                2 -> ConnectSecurityFlag.NFC_SHARE
                else -> {
                    // Any insecureType outside 0 to 2, for example 7, is sent as DEFAULT after
                    // this warning.
                    Logger2.warn("InsecureType", "toInsecureType, not match! set default!")
                    ConnectSecurityFlag.DEFAULT
                }
            },
        )
        // 接受请求
        connectionManager.addListener(acceptConnectionRequest)

        // 超时未收到结果则取消等待并返回失败
        val result = withTimeoutOrNull(11000L) {
            // The deferred always holds a non-null Result, so withTimeoutOrNull gives null only
            // when 11000 ms pass first.
            resultChannel.await()
        } ?: run {
            // Cancelling turns any late callback completion into a no-op.
            resultChannel.cancel()
            Result.failure(ConnectionException(2, "accept accessory timeout"))
        }
        // Every completion in this class is a success, so a failure here can only be the timeout,
        // and nothing is saved then.
        if (result.isSuccess) {
            savePairDevice(connectParam)
        }
        return result
    }

    /**
     * Opens the channel as SEEKER to connectParam.address. It differs from the accept path in its
     * role, in sending peerAddress and kscAlias bytes, and in calling openConnection instead of
     * addListener.
     */
    suspend fun connectCompatAccessory(connectParam: ConnectAccessoryParam): Result<InternalConnectAccessoryResult> {
        tryDisconnectOtherBtInsecureAccessory(connectParam)
        val hasAlreadyConnected = findCompatAccessory(connectParam.address)
        if (hasAlreadyConnected != null) {
            if (hasAlreadyConnected.isConnected && connectParam.insecureType != 2) {
                CompatAccessoryConnector.notifyAccessoryAttached(hasAlreadyConnected, connectParam.ifAccountEqual)
            }
            return Result.success(buildResult(hasAlreadyConnected))
        }

        val resultChannel = CompletableDeferred<Result<InternalConnectAccessoryResult>>()
        val connectionManager by lazy {
            ServiceContainer.registry.resolver.resolve(ConnectionManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + ConnectionManager::class.java.name)
        }
        val client = AgentClientUtils.fromInternal(connectParam.client)

        val connectTransportListener = object : ConnectionListener {
            override suspend fun send(clientKey: String, socket: ServiceSocketImpl) {
                logConnectionInfo(TAG, "onAgentConnected: cliK=$clientKey")
            }

            override fun onEvent(code: Int, socketId: Long, clientKey: String?) {
                logConnectionInfo(TAG, "onAgentDisConnected: code=$code")
            }
        }

        val connectListener = object : AgentStateListener {
            override fun onAgentAdded(accessory: DeviceInfo2) {
                logConnectionInfo(TAG, "connectCompatAccessory onChannelConnected, accessory: $accessory")
                if (!accessory.isConnected) {
                    CompatAccessoryConnector.notifyAccessoryAttached(accessory, connectParam.ifAccountEqual)
                }
                val result = buildResult(accessory)
                resultChannel.complete(Result.success(result))
            }

            override fun onStateChanged(state: Int, accessory: DeviceInfo2) {
                logConnectionError(TAG, "onError: accessory=$accessory")
            }

            override fun onAgentUpdated(accessory: DeviceInfo2, connected: Boolean) {
                logConnectionError(TAG, "onAccessoryDormant: accessory=$accessory")
            }

            override fun onError(errCode: Int, accessory: DeviceInfo2) {
                logConnectionError(TAG, "connectCompatAccessory onChannelDisconnected, accessory: $accessory")
                val connectType = fromConnectType(connectParam.connectType)
                val pairDevice = PairDevice(
                    deviceId = accessory.protocolDeviceId ?: ByteArray(0),
                    bluetoothMacAddress = accessory.address ?: "",
                    kscAlias = accessory.kscAlias ?: "",
                    connectorType = connectType,
                    deviceType = DeviceTypes.fromMajor(accessory.deviceType)
                ).apply {
                    determinedKeyBaseType = if (connectParam.ifAccountEqual == true) 16 else 32
                }
                val remoteResultWrapper by lazy {
                    ServiceContainer.registry.resolver.resolve(RemoteResultWrapper::class.java)
                        ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
                }
                remoteResultWrapper.delegate?.notifyChannelDisconnected(accessory, pairDevice)
            }

            override fun onAgentRemoved(accessory: DeviceInfo2) {
                logConnectionInfo(TAG, "connectCompatAccessory hasAlreadyConnected, accessory: $accessory")
                val result = buildResult(accessory)
                resultChannel.complete(Result.success(result))
            }
        }
        // Registering before openConnection means a callback raised while the connection opens
        // already finds the listener that completes resultChannel.
        connectionManager.registerAgent(client, connectTransportListener, connectListener)
        // 连通道用connectorType; 连目标设备用connectType。
        val connectionRequest = ConnectionRequest(
            DeviceRole.SEEKER,
            client,
            transportType = toTransportType(fromConnectType(connectParam.connectType))?.code ?: 2,
            uidType = UidType.INSECURE,
            peerAddress = connectParam.address,
            peerProtocolDeviceId = connectParam.peerProtocolDeviceId,
            openConnectionMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
            kscAlias = connectParam.kscAlias.toByteArray(),
            deviceType = connectParam.deviceType,
            insecureFlag = when (connectParam.insecureType) {
                0 -> ConnectSecurityFlag.DEFAULT
                1 -> ConnectSecurityFlag.NFC_INTERCONNECT
                2 -> ConnectSecurityFlag.NFC_SHARE
                else -> {
                    Logger2.warn("InsecureType", "toInsecureType, not match! set default!")
                    ConnectSecurityFlag.DEFAULT
                }
            }
        )

        connectionManager.openConnection(connectionRequest)
        // 超时未收到结果则取消等待并返回失败
        val result = withTimeoutOrNull(11000L) {
            resultChannel.await()
        } ?: run {
            resultChannel.cancel()
            Result.failure(ConnectionException(2, "connect accessory timeout"))
        }
        if (result.isSuccess) {
            savePairDevice(connectParam)
        }
        return result
    }

    /**
     * Builds the record from the request parameters, not from the accessory a callback reported.
     * peerProtocolDeviceId is parsed as hex and the kscAlias bytes are stored as a hex string.
     * connectorType is SPP_INSECURE whatever connectType was, and isSenseless copies
     * ifAccountEqual.
     */
    private suspend fun savePairDevice(connectParam: ConnectAccessoryParam) {
        logConnectionInfo(TAG, "savePairDevice params: $connectParam")
        val pairedDeviceRepository by lazy {
            ServiceContainer.registry.resolver.resolve(PairedDeviceRepository::class.java)
                ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
        }
        val pairDevice = PairDevice(
            deviceId = connectParam.peerProtocolDeviceId.hexToBytes(),
            bluetoothMacAddress = connectParam.address,
            kscAlias = bytesToHex(connectParam.kscAlias.toByteArray()),
            connectorType = ConnectorType.SPP_INSECURE,
            isSenseless = connectParam.ifAccountEqual,
            deviceType = DeviceTypes.fromMajor(connectParam.deviceType)
        )
        // Suspends until the repository save returns; its failure propagates to the public caller
        // after the connection has already succeeded.
        pairedDeviceRepository.savePairedDevice(pairDevice)
    }

    /**
     * The result code is always 0. A missing protocolDeviceId becomes an empty ByteString, and
     * copyFrom copies the bytes, so later changes to the array do not affect the result.
     */
    private fun buildResult(accessory: DeviceInfo2) = InternalConnectAccessoryResult.newBuilder()
        .setResultCode(0)
        .setProtocolDeviceId(ByteString.copyFrom(accessory.protocolDeviceId ?: ByteArray(0)))
        .build()

    /**
     * Acts on other SPP accessories before a new connection: at most one in the default case, or
     * every connected one for NFC share. Accessories are dropped by calling sendData with SPP and
     * INSECURE for their protocol device id.
     */
    private fun tryDisconnectOtherBtInsecureAccessory(connectParam: ConnectAccessoryParam) {
        val address = connectParam.address
        logConnectionInfo(TAG, "tryDisconnectOtherBtInsecureAccessory, insecure flag: ${connectParam.insecureType}")
        val accessoryManager by lazy {
            ServiceContainer.registry.resolver.resolve(AccessoryManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccessoryManager::class.java.name)
        }
        // 端口位包含于 2 且状态为 10 的附件
        val btSppAccessoryPairs = accessoryManager.getConnectedDevices()
            .filter {
                (2 and it.port) == it.port && it.state == 10
            }

        // The filter above keeps ports whose set bits lie within 2. Port 0 gives 0 and port 2
        // gives 2, so both pass. Port 3 masks to 2 and port 6 masks to 2, so both are dropped.
        val currentFlag = connectParam.insecureType
        if (currentFlag != 2) {
            // 非 nfc share：只断开最后一个设备类型为 10 且地址不同的附件
            val target = btSppAccessoryPairs.lastOrNull {
                it.deviceType == 10 && !it.address.equals(address, true)
            }
            if (target != null) {
                logConnectionInfo(TAG, "disconnect bt accessory,${AddressFormatter.formatAddress(target.address)},nfc device = ${AddressFormatter.formatAddress(address)}")
                // This return leaves the whole method, so no other accessory is tried in this
                // branch.
                val protocolDeviceId = target.protocolDeviceId ?: run {
                    logConnectionError(TAG, "accessory device id is null, cannot disconnect device")
                    return
                }
                accessoryManager.sendData(protocolDeviceId, ConnectProtocol.SPP, UidType.INSECURE)
            }
            // Keeps the non-share case from reaching the bulk loop below.
            return
        }

        // nfc share：断开所有已连接且地址不同的附件
        btSppAccessoryPairs
            .filter { it.isConnected && !it.address.equals(address, true) }
            .forEach {
                // In the share case deviceType is not checked. Every connected accessory at
                // another address is dropped, one sendData call each.
                logConnectionInfo(TAG, "disconnect bt accessory,${AddressFormatter.formatAddress(it.address)},nfc device = ${AddressFormatter.formatAddress(address)}")
                val protocolDeviceId = it.protocolDeviceId ?: run {
                    logConnectionError(TAG, "accessory device id is null, cannot disconnect device")
                    // This return skips only this forEach step. An accessory with no protocol
                    // device id is skipped, and the accessories after it are still disconnected.
                    return@forEach
                }
                accessoryManager.sendData(protocolDeviceId, ConnectProtocol.SPP, UidType.INSECURE)
            }
    }

}
