/*
 * Builds and converts DisplayDevice values: to and from the protobuf DeviceInfo3, and from pairing
 * devices, discovery records and device configs. Its helper services come from
 * ServiceContainer.registry through CommonUtils.lazyInit, and a missing registration throws
 * DefinitionException when the value is read. Several paths look up the discovery entry for a
 * tempId with PantaUtils.entryOf(DiscResultId(tempId)) to get a protocol device id and the ability
 * payload. withUsedLocalIp, toProto, fromProto and createFromInfo also ask ConnectionHandle for
 * the used local IP of a protocol device id.
 */
package app.connection4

import account2.AccountClient
import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.codec.CommonUtils
import app.connect.control.ConnectController
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import app.discovery3.DeviceConfig
import app.discovery3.DiscoveredDeviceInfo
import app.di3.ServiceContainer
import encoding.ByteCodec
import encoding.Encoding
import app.hex.bytesToHex
import app.listener2.DiscResultId
import app.proto.PantaUtils
import app.psm.ConnectionHandle
import connection.getUsedLocalIp
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.connector.ConnectorType
import connection.connector.ConnectorTypes
import connection.connector.VLinkType
import connection.scp.DeviceInfo2
import device.AccountState
import device.DeviceInfo3
import device.DeviceState
import device.DiscoveryStrategy2 as DiscoveryStrategy
import device.DisplayDeviceItemList
import di.definition.DefinitionException
import discoverydata.CaltaVoViewData
import util.AddressFormatter as LogMasker
import logging.Logger
import pair2.PairDevice
import peldato.config.SystemSettingsReader

/**
 * Mappers for [DisplayDevice] construction, conversion, and factory methods.
 */
object DisplayDeviceMapper {

    /**
     * Read only by fromRecord, which passes the extra address bytes to getAccountMatchRoughly to
     * pick the account state.
     */
    internal val accountDigestLazy = CommonUtils.lazyInit {
        ServiceContainer.registry.instances.get(AccountClient::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountClient::class.java.name)
    }

    /**
     * Used only for the getUsedLocalIp extension, which resolves a local IP from a protocol device
     * id.
     */
    private val deviceIdServiceLazy = CommonUtils.lazyInit {
        ServiceContainer.registry.instances.get(ConnectionHandle::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionHandle::class.java.name)
    }

    /**
     * Read only by fromConfig, where isSystemUser decides whether the config's own senseless
     * switch is kept.
     */
    private val featureToggleLazy = CommonUtils.lazyInit {
        ServiceContainer.registry.instances.get(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

    /**
     * A non-null usedLocalIp replaces protocolDeviceId, but the usedLocalIp field is recomputed
     * from the old protocolDeviceId, not taken from the argument. connectState is copied into a
     * new map so the two devices do not share it. Fields not passed here, such as ability,
     * discoveryStrategy, deviceIp and socketPort, are not copied from the source.
     */
    fun withUsedLocalIp(displayDevice: DisplayDevice, usedLocalIp: String?): DisplayDevice {
        return DisplayDevice(
            tempId = displayDevice.tempId,
            protocolDeviceId = usedLocalIp ?: displayDevice.protocolDeviceId,
            deviceType = displayDevice.deviceType,
            displayName = displayDevice.displayName,
            deviceState = displayDevice.deviceState,
            accountState = displayDevice.accountState,
            senselessSwitch = displayDevice.senselessSwitch,
            accountInfo = displayDevice.accountInfo,
            connectState = LinkedHashMap(displayDevice.connectState),
            protocolVersion = displayDevice.protocolVersion,
            isPinned = displayDevice.isPinned,
            isVirtual = displayDevice.isVirtual,
            modelId = displayDevice.modelId,
            linkType = displayDevice.linkType,
            usedLocalIp = deviceIdServiceLazy.value.getUsedLocalIp(displayDevice.protocolDeviceId)
        )
    }

    /**
     * No discovery entry, or a ServiceException while reading it, counts as no match. A hex device
     * id in protocolDeviceId takes priority over resolvableDeviceId matching.
     */
    fun matchesRdi(protocolDeviceId: ProtocolDeviceId, displayDevice: DisplayDevice): Boolean {
        val rdi = PantaUtils.entryOf(DiscResultId(displayDevice.tempId))
            ?: return false

        try {
            // Example: entry hex "0a1b" matches only a protocolDeviceId whose deviceIdHex is
            // "0a1b", and resolvableDeviceId is then never consulted.
            return if (rdi.protocolDeviceId?.deviceIdHex != null) {
                rdi.protocolDeviceId?.deviceIdHex == protocolDeviceId.deviceIdHex
            } else {
                // Reached only when the entry has no hex id, either because its protocolDeviceId
                // is null or because its deviceIdHex is null.
                rdi.resolvableDeviceId.matchesIdentity(protocolDeviceId)
            }
        } catch (ex: ServiceException) {
            Logger.debug("DisplayDevice", "error when match rdi. $ex")
            return false
        }
    }

    /**
     * Returns "" when there is no entry, the protocolDeviceId has no id, or reading throws. Callers rely
     * on "" rather than null.
     */
    fun resolveProtocolDeviceId(tempId: String): String {
        val payload = PantaUtils.entryOf(DiscResultId(tempId)) ?: return ""
        try {
            return payload.protocolDeviceId?.deviceIdHex ?: ""
        } catch (ex: ServiceException) {
            // The tempId is masked before it is logged.
            Logger.warn("[" + LogMasker.mask(tempId) + "] error when obtain protocolDeviceId by rdi.")
            return ""
        }
    }

    /** Converts a display device to its protobuf [DeviceInfo3] form. */
    fun toProto(displayDevice: DisplayDevice): DeviceInfo3 {
        // An empty protocolDeviceId falls back to the discovery entry, so the sent id can still be
        // "" when both are missing.
        val dvd = displayDevice.protocolDeviceId.ifEmpty { resolveProtocolDeviceId(displayDevice.tempId) }

        // Only keys whose value is true are sent, and fromProto restores each of them as true.
        val connectedTypeCodes = displayDevice.connectState.entries.filter { it.value }.map {
            // Each connector type is sent as the protobuf enum number of its ConnectType.
            ConnectorTypes.toConnectType(it.key).number
        }

        // The lookup uses the device's own protocolDeviceId, not the fallback id above, so an
        // empty id is passed as "".
        val usedLocalIp = deviceIdServiceLazy.value.getUsedLocalIp(displayDevice.protocolDeviceId)

        return DeviceInfo3.newBuilder().apply {
            setProtocolDeviceId(dvd)
            setDeviceType(displayDevice.deviceType.code)
            setModelId(displayDevice.modelId)
            setDisplayName(displayDevice.displayName)
            setTempId(displayDevice.tempId)

            setDeviceState(
                when (displayDevice.deviceState) {
                    DeviceConnectionState.DISCOVERED -> DeviceState.DISCOVERED
                    DeviceConnectionState.CONNECTED -> DeviceState.CONNECTED
                    DeviceConnectionState.DISCONNECTED -> DeviceState.DISCONNECTED
                    DeviceConnectionState.LOST -> DeviceState.LOST
                }
            )

            setAccountState(
                when (displayDevice.accountState) {
                    AccountType.NO_ACCOUNT -> AccountState.NO_ACCOUNT
                    AccountType.DIFFERENT_ACCOUNT -> AccountState.DIFFERENT_ACCOUNT
                    AccountType.SAME_ACCOUNT -> AccountState.SAME_ACCOUNT
                }
            )

            // Only byte value 1 is sent as off. Byte 0 becomes true, and any other byte also
            // becomes true, so after fromProto it returns as byte 0.
            setIsSenselessSwitchOn(displayDevice.senselessSwitch.getByteValue() != 1.toByte())
            setProtocolVersion(displayDevice.protocolVersion)
            addAllConnectedTypes(connectedTypeCodes)
            // The ability is sent as its protocolVersion, and fromProto does not read it back.
            setAbility(displayDevice.ability.protocolVersion)

            setDiscoveryStrategy(
                when (displayDevice.discoveryStrategy) {
                    DiscoveryStrategy2.BLE -> DiscoveryStrategy.BLE
                    DiscoveryStrategy2.NSD -> DiscoveryStrategy.NSD
                    DiscoveryStrategy2.RTC -> DiscoveryStrategy.RTC
                    DiscoveryStrategy2.BASED_CONNECT -> DiscoveryStrategy.BASED_CONNECT
                    DiscoveryStrategy2.LAN -> DiscoveryStrategy.LAN
                    DiscoveryStrategy2.NFC -> DiscoveryStrategy.NFC
                    DiscoveryStrategy2.USB -> DiscoveryStrategy.USB
                }
            )

            // deviceIp and discoveryStrategy are sent but not restored by fromProto.
            setDeviceIp(displayDevice.deviceIp)
            // A missing link type is sent as 0
            setVLinkType(
                displayDevice.linkType?.let { linkType ->
                    when (linkType) {
                        DeviceInfo2.LinkType.CLOUD -> VLinkType.CLOUD
                        DeviceInfo2.LinkType.P2P -> VLinkType.P2P
                        DeviceInfo2.LinkType.WLAN -> VLinkType.WLAN
                        DeviceInfo2.LinkType.USB -> VLinkType.USB
                        else -> VLinkType.UNKNOWN
                    }.code
                } ?: 0
            )
            // Computed before building, from the same id the stored usedLocalIp would have been
            // derived from.
            setUsedLocalIp(usedLocalIp)
        }.build()
    }

    /** Converts a list of display devices to a protobuf [DisplayDeviceItemList]. */
    fun toProtoList(displayDevices: List<DisplayDevice>): DisplayDeviceItemList {
        // Devices keep their list order. An empty list gives a message with no items, and a
        // failure in any toProto call fails the whole list.
        return DisplayDeviceItemList.newBuilder()
            .apply { displayDevices.forEach { addDisplayDeviceItemList(toProto(it)) } }
            .build()
    }

    /** Parses a protobuf [DeviceInfo3] into a DisplayDevice. */
    fun fromProto(info: DeviceInfo3): DisplayDevice {
        // Reverses toProto: on becomes byte 0 and off becomes byte 1.
        val senselessSwitch = if (info.isSenselessSwitchOn) ByteIdHolder(0) else ByteIdHolder(1)

        val connectState = LinkedHashMap<ConnectorType, Boolean>().apply {
            // Each code is used as a position in ConnectType.values(), and a code at or beyond the
            // number of values throws ArrayIndexOutOfBoundsException.
            info.connectedTypesList?.forEach { typeCode ->
                put(ConnectorTypes.fromConnectType(ConnectType.values()[typeCode]), true)
            }
        }

        // Resolved from the incoming protocolDeviceId. Any usedLocalIp value the sender had is not
        // read from the message.
        val usedLocalIp = deviceIdServiceLazy.value.getUsedLocalIp(info.protocolDeviceId)

        return DisplayDevice(
            protocolDeviceId = info.protocolDeviceId,
            tempId = info.tempId,
            deviceType = DeviceTypes.fromMajor(info.deviceType),
            modelId = info.modelId,
            displayName = info.displayName,
            deviceState = when (val state = info.deviceState) {
                // Any state outside these four throws ServiceException with INTERNAL_ERROR instead
                // of picking a default. The account state below follows the same rule.
                DeviceState.DISCOVERED -> DeviceConnectionState.DISCOVERED
                DeviceState.CONNECTED -> DeviceConnectionState.CONNECTED
                DeviceState.DISCONNECTED -> DeviceConnectionState.DISCONNECTED
                DeviceState.LOST -> DeviceConnectionState.LOST
                else -> throw ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Not match $state when toExternalType"
                )
            },
            accountState = when (val state = info.accountState) {
                AccountState.NO_ACCOUNT -> AccountType.NO_ACCOUNT
                AccountState.DIFFERENT_ACCOUNT -> AccountType.DIFFERENT_ACCOUNT
                AccountState.SAME_ACCOUNT -> AccountType.SAME_ACCOUNT
                else -> throw ServiceException(
                    ErrorCode2.INTERNAL_ERROR,
                    "Not match $state when toExternalType"
                )
            },
            senselessSwitch = senselessSwitch,
            connectState = connectState,
            protocolVersion = info.protocolVersion,
            // Unknown link codes fall back to WLAN
            linkType = when (VLinkType.entries.firstOrNull { it.code == info.vLinkType } ?: VLinkType.UNKNOWN) {
                // Every branch is non-null, so a device sent with no link type does not come back
                // with a null linkType.
                VLinkType.CLOUD -> DeviceInfo2.LinkType.CLOUD
                VLinkType.P2P -> DeviceInfo2.LinkType.P2P
                VLinkType.WLAN -> DeviceInfo2.LinkType.WLAN
                VLinkType.USB -> DeviceInfo2.LinkType.USB
                else -> DeviceInfo2.LinkType.WLAN
            },
            usedLocalIp = usedLocalIp
        )
    }

    /** Creates a DisplayDevice from a [PairDevice]. */
    fun createFromInfo(
        pairDevice: PairDevice,
        deviceState: DeviceConnectionState,
        accountState: AccountType,
        senselessSwitch: ByteIdHolder,
        tempId: String? = null,
        displayName: String? = null,
        deviceType: DeviceType2? = null,
        modelId: String? = null,
    ): DisplayDevice {
        // The tempId falls back to the brand, and to the hex of deviceId when the brand is empty,
        // so an explicit tempId always wins.
        val resolvedTempId = tempId ?: pairDevice.brand.ifEmpty { pairDevice.deviceId.bytesToHex() }
        
        // A null entry leaves the ability as four zero bytes further down.
        val rdi = PantaUtils.entryOf(DiscResultId(resolvedTempId))
        
        // An explicit deviceType overrides the pairing device's own type and decides whether the
        // PC version check runs.
        val finallyDeviceType = deviceType ?: pairDevice.deviceType
        
        // This stays -1 unless the device is a PC whose id matches the CaltaVo data currently
        // connecting. In that case it is flags + 1: flags 2 gives version 3.
        var version: Int = -1
        if (finallyDeviceType == DeviceType2.PC) {
            // A new lazy holder is made on each call, so the controller is looked up from the
            // registry each time a PC is built.
            val device = CommonUtils.lazyInit {
                ServiceContainer.registry.instances.get(ConnectController::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ConnectController::class.java.name)
            }.value
            // Any connecting data that is not CaltaVoViewData leaves the version at -1.
            val connectingData = device.getConnectState()
            if (connectingData is CaltaVoViewData) {
                //the protocol device id of the connected device may be same
                if (pairDevice.deviceId.bytesToHex() ==
                    connectingData.protocolDeviceId?.deviceIdHex) {
                    Logger.info("ConnectingData version: ${connectingData.flags}")
                    version = connectingData.flags + 1
                }
            }
        }

        // protocolDeviceId is always the hex of deviceId. modelId, when not given, is the hex of
        // the pairing device's model bytes. linkType comes from bleInfo.
        return DisplayDevice(
            tempId = resolvedTempId,
            protocolDeviceId = pairDevice.deviceId.bytesToHex(),
            deviceType = finallyDeviceType,
            modelId = modelId ?: pairDevice.modelId.bytesToHex(),
            displayName = displayName ?: pairDevice.name,
            deviceState = deviceState,
            accountState = accountState,
            senselessSwitch = senselessSwitch,
            protocolVersion = version,
            ability = rdi?.payload ?: DeviceIdHolder(byteArrayOf(0, 0, 0, 0)),
            deviceIp = pairDevice.deviceIp,
            linkType = pairDevice.bleInfo,
            usedLocalIp = deviceIdServiceLazy.value.getUsedLocalIp(pairDevice.deviceId.bytesToHex()),
        )
    }

    /**
     * Builds the device from a discovery record and leaves senselessSwitch and usedLocalIp unset.
     * protocolDeviceId is "" when the entry or its hex id is missing.
     */
    fun fromRecord(info: DiscoveredDeviceInfo, deviceState: DeviceConnectionState): DisplayDevice {
        val rdi = PantaUtils.entryOf(DiscResultId(info.deviceInfoId))
        val protocolDeviceId = resolveProtocolDeviceId(info.deviceInfoId)
        // accountInfo is null without extra data. When extra data is present, senselessDeviceId is
        // the first two hex characters of protocolDeviceId read as one byte. For example, "a1..."
        // gives 0xA1, which is -95 as a Byte, and an empty or non-hex prefix gives 0.
        val accountInfo = info.extra?.let { data ->
            AccountInfo(
                senselessAccountFlag = ByteFlagHolder(0),
                accountVersion = ByteCodeHolder(0),
                accountDigest = ByteArrayIdentifier(data.addressBytes.apply {
                    // The digest must be exactly 3 bytes. Any other length throws ServiceException
                    // before the account state is computed, and the message carries the bytes in
                    // hex. apply returns the same array, so a valid digest is wrapped as is.
                    if (this.size != 3) {
                        throw ServiceException(
                            ErrorCode2.INTERNAL_ERROR,
                            "Invalid senseless account digest error. ${ByteCodec.encode(this, 0, this.size, Encoding.Hex)}"
                        )
                    }
                }),
                senselessDeviceId = ByteTypeHolder(protocolDeviceId.take(2).toIntOrNull(16)?.toByte() ?: 0.toByte()),
                abilityVersion = 0,
            )
        }

        return DisplayDevice(
            protocolDeviceId = protocolDeviceId,
            tempId = info.deviceInfoId,
            deviceType = info.deviceType,
            modelId = info.deviceModelId,
            displayName = info.deviceInfoName,
            deviceState = deviceState,
            accountState = when (info.extra?.let { extra ->
                accountDigestLazy.value.getAccountMatchRoughly(extra.addressBytes)
            }) {
                // Status 1 is a different account and 2 is the same account. Anything else is
                // NO_ACCOUNT, including no extra data or an unknown status.
                1 -> AccountType.DIFFERENT_ACCOUNT
                2 -> AccountType.SAME_ACCOUNT
                else -> AccountType.NO_ACCOUNT
            },
            accountInfo = accountInfo,
            ability = rdi?.payload ?: DeviceIdHolder(byteArrayOf(0, 0, 0, 0)),
            // Mapped by the ordinal of the discovery scope
            discoveryStrategy = when (info.scope.ordinal) {
                // The order is not sequential: ordinal 2 maps to BASED_CONNECT and 3 to RTC.
                // Ordinals 4 and 5 both give LAN, and any ordinal above 7 throws
                // NoWhenBranchMatchedException.
                0 -> DiscoveryStrategy2.BLE
                1 -> DiscoveryStrategy2.NSD
                2 -> DiscoveryStrategy2.BASED_CONNECT
                3 -> DiscoveryStrategy2.RTC
                4, 5 -> DiscoveryStrategy2.LAN
                6 -> DiscoveryStrategy2.NFC
                7 -> DiscoveryStrategy2.USB
                else -> throw NoWhenBranchMatchedException()
            },
        )
    }

    /** Creates a DisplayDevice from a [DeviceConfig]. */
    fun fromConfig(
        config: DeviceConfig,
        usedLocalIp: String,
        deviceState: DeviceConnectionState,
        accountState: AccountType,
    ): DisplayDevice {
        val senselessSwitch: ByteIdHolder
        val senselessAccount: ByteFlagHolder

        // A pinned config forces the switch to byte 0 and the account flag to 0. An unpinned
        // config keeps both values from the config.
        when {
            config.isPinned -> {
                senselessSwitch = ByteIdHolder(0)
                senselessAccount = ByteFlagHolder(0)
            }

            else -> {
                senselessSwitch = config.senselessSwitch
                senselessAccount = config.senselessAccountFlag
            }
        }

        // For the system user, the config's senseless switch is kept even when the device is
        // pinned, and the account flag is always 0. For example, a pinned config with switch 1
        // gives switch 1 for the system user but 0 for any other user.
        val (sslSwitch, sslAccount) = when {
            // MainUser still follow the sw
            featureToggleLazy.value.isSystemUser() -> Pair(config.senselessSwitch, ByteFlagHolder(0))
            else -> Pair(senselessSwitch, senselessAccount)
        }

        // The model id is the hex string of the config's model holder.
        val modelId = config.modelHolder.hexString
        val protocolVersion = config.protocolVersion
        // abilityVersion reuses the config's protocolVersion, so both fields carry the same
        // number.
        val accountInfo = AccountInfo(
            senselessAccountFlag = sslAccount,
            senselessDeviceId = config.senselessDeviceId,
            accountVersion = config.accountVersion,
            accountDigest = config.accountDigest,
            abilityVersion = protocolVersion,
        )

        // protocolDeviceId is set to the usedLocalIp argument, while the usedLocalIp field itself
        // is not set here.
        return DisplayDevice(
            tempId = config.tempId,
            protocolDeviceId = usedLocalIp,
            deviceType = config.deviceType,
            modelId = modelId,
            displayName = config.displayName,
            deviceState = deviceState,
            accountState = accountState,
            accountInfo = accountInfo,
            protocolVersion = protocolVersion,
            isPinned = config.isPinned,
            isVirtual = config.isVirtual,
            senselessSwitch = sslSwitch,
            socketPort = config.socketPort,
        )
    }

    /** Builds a DisplayDevice from a PairDevice with the senseless switch off by default. */
    fun fromInfoWithDefaults(
        pairDevice: PairDevice,
        deviceState: DeviceConnectionState,
        accountState: AccountType,
        senselessSwitch: ByteIdHolder = ByteIdHolder(1),
    ): DisplayDevice = createFromInfo(
        pairDevice = pairDevice,
        deviceState = deviceState,
        accountState = accountState,
        senselessSwitch = senselessSwitch,
    )
}

/** This pairing device as a DisplayDevice, with the senseless switch off; see [DisplayDeviceMapper.fromInfoWithDefaults]. */
fun PairDevice.toDisplayDevice(deviceState: DeviceConnectionState, accountState: AccountType): DisplayDevice =
    DisplayDeviceMapper.fromInfoWithDefaults(this, deviceState, accountState)
