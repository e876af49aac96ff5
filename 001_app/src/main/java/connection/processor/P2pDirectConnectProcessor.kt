/*
 * Opens a direct P2P connection from pairing data supplied in the options. Requests that lack the
 * data, or that target an already reachable pad, come back as failure Results. Otherwise it builds
 * either a group-client decision from SSID and passphrase or a PC decision from a MAC address. It
 * then stores any supplied key material and a paired-device record, and hands a connection request
 * to the coordinator. The two repositories and the OPENED agent client come from
 * CommonUtils.lazyInit holders read through .value. A missing repository binding throws
 * DefinitionException from its initializer.
 */
package connection.processor

import app.codec.CommonUtils
import app.connection4.ChannelType
import app.connection4.ConnectionInfoProvider
import app.connection4.GlobalDeviceConnectOptions
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.hex.hexToBytes
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.AgentConnectResult
import connection.ConnectionException
import connection.ConnectionOptions2
import connection.ConnectionQueueMode
import connection.ConnectionStatus
import connection.connector.ConnectorType
import di.definition.DefinitionException
import encoding.ParsingUtils
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import peldato.connection.manager.AnnouncingHandler
import p2p.negotiation.DirectDecision
import p2p.negotiation.GroupRole
import p2p.negotiation.PcDecision

class P2pDirectConnectProcessor : AnnouncingHandler {

    private val openedState = CommonUtils.lazyInit {
        ConnectionInfoProvider.getInstance()
            .getActiveConnectionInfo(ConnectionStatus.OPENED)
    }

    private val keyExchangeService = CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(KscRepository::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ${KscRepository::class.java.getName()}"
            )
    }
    private val pairingService = CommonUtils.lazyInit {
        ServiceContainer.registry.resolver.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ${PairedDeviceRepository::class.java.getName()}"
            )
    }

    override suspend fun announce(
        coordinator: ConnectionCoordinatorProxy,
        device: DisplayDevice,
        options: GlobalDeviceConnectOptions,
        onProgress: (Int) -> Unit
    ): Result<AgentConnectResult?> {
        ConnectionLog.logConnectionInfoWithTag(
            "P2pDirectConnectProcessor",
            "openConnection with options = $options"
        )
        // This check needs only a MAC or an SSID. An SSID without a password passes here, although
        // the router would not have chosen this processor for it.
        val directOptions = options.directDecisionOptions
        if (directOptions == null
            || (directOptions.macAddress.isNullOrEmpty() && directOptions.ssid.isNullOrEmpty())
        ) {
            ConnectionLog.logConnectionWarningTagged(
                "P2pDirectConnectProcessor",
                "openConnection: direct options is empty!"
            )
            // The failure uses code -18 as both code and message; nothing is thrown.
            return Result.failure(
                ConnectionException(
                    -18,
                    (-18).toString()
                )
            )
        }
        val dvd = device.dvd
        val deviceType = device.deviceType
        // Only PAD targets are checked. If checkReachable reports the dvd reachable through the
        // coordinator, the attempt fails with code -4 before any key or device record is saved.
        if (deviceType == DeviceType2.PAD && checkReachable(dvd, coordinator)) {
            ConnectionLog.logConnectionInfoWithTag(
                "P2pDirectConnectProcessor",
                "openConnection: has connected, return"
            )
            return Result.failure(
                ConnectionException(
                    -4, (-4).toString()
                )
            )
        }
        val advFreqStr = directOptions.advFreq
        // An absent or empty value gives 0. Any other value is parsed with toInt, so "2437" gives
        // 2437, while a non-numeric string throws NumberFormatException out of announce.
        val advFreq = if (!advFreqStr.isNullOrEmpty()) {
            advFreqStr.toInt()
        } else {
            0
        }
        // A MAC address takes precedence: when both MAC and SSID are set, PcDecision is used and
        // the SSID and password are ignored. Without a MAC, this side joins as group client,
        // identified by directOptions.deviceId or, failing that, the dvd.
        val directDecision = if (directOptions.macAddress.isNullOrEmpty()) {
            val mDeviceId = directOptions.deviceId ?: dvd
            DirectDecision(
                operatingFreq = advFreq,
                networkName = directOptions.ssid,
                passphrase = directOptions.password,
                groupRole = GroupRole.GC,
                deviceId = mDeviceId
            )
        } else PcDecision(advFreq, directOptions.macAddress)

        // Key material is saved only when both alias and device key are non-empty. The dvd, alias
        // and key are each parsed from hex. Saving happens before dispatch, so the record remains
        // even if the connection later fails.
        if (!directOptions.kscAlias.isNullOrEmpty() && !directOptions.deviceKsc.isNullOrEmpty()) {
            keyExchangeService.value
                .saveKsc(
                    ParsingUtils.parseHex(dvd),
                    ParsingUtils.parseHex(directOptions.kscAlias),
                    ParsingUtils.parseHex(directOptions.deviceKsc),
                    false
                )
        }
        // Devices without a model id fall back to a fixed default
        val modelId = if (device.modelId.isEmpty()) "751080" else device.modelId
        // A paired-device record is written for every request that gets past the checks above,
        // with an absent MAC or remote IP stored as an empty string.
        pairingService.value
            .savePairedDevice(
                PairDevice(
                    deviceId = hexToBytes(dvd),
                    bluetoothMacAddress = directOptions.macAddress ?: "",
                    modelId = hexToBytes(modelId),
                    name = device.displayName,
                    deviceIp = directOptions.remoteIp ?: "",
                    deviceType = device.deviceType
                )
            )
        // A physical channel type requests pairing only; any other channel type requests only the
        // channel connection.
        val openConnectionMode = if (options.channelType == ChannelType.CHANNEL_TYPE_PHYSICAL) {
            OpenConnectionMode.PAIR_ONLY
        } else {
            OpenConnectionMode.CONNECT_CHANNEL_ONLY
        }
        // The request starts over the insecure SPP accessory connector, then uses P2P TCP, queued
        // FIFO, and carries the decision and key alias. The coordinator's Result is returned
        // directly.
        return coordinator.dispatchRequest(
            ConnectionOptions2(
                agentClient = openedState.value,
                protocolDeviceId = device.dvd,
                tempId = device.tempId,
                openConnectionMode = openConnectionMode,
                scheduleStrategy = ConnectionQueueMode.FIFO,
                initiateConnectorType = ConnectorType.SPP_INSECURE_ACCESSORY,
                connectorType = ConnectorType.P2P_TCP,
                role = ConnectionStatus.OPENED,
                decision = directDecision,
                kscAlias = directOptions.kscAlias,
            ),
        )
    }
}
