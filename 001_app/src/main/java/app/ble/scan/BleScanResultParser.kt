/*
 * Turns one Android BLE scan result into a DiscoveredResult by trying a fixed sequence of matchers
 * and packet decoders, where the first match wins. parseScanResult checks, in order, a persistent
 * ScanFilter from FusionServiceBridge, two fixed service UUIDs, manufacturer data under id 0x4C,
 * and write-characteristic service data whose first byte equals BleAdvertiseConstants.pairingData.
 * When no raw sources bytes are given, it falls back to further record checks, paired-device and
 * AncsCache lookups, and finally a PluginDiscoveredResult. With sources whose first byte is 175,
 * it hands off to parseAdvertisement or parseWapmnScanResult. Both of these read a version byte,
 * pick a protocol type from it and delegate to packet parsers, rewrapping any Exception or Error
 * as a ServiceException with INTERNAL_ERROR.
 */
package app.ble.scan

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import app.ancs.AncsCache
import app.beacon2.BeaconPacketParser
import app.service.api.FusionServiceBridge
import ble.advertise.BleAdvertiseConstants
import app.codec.CommonUtils
import app.codec.getBitField as bits
import app.device6.DeviceHelper
import app.contract.AdvertiseConverter
import app.contract.AdvProtocolType as BleAdvertiseProtocol
import app.contract.DeviceType2
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.discovery.core.ServiceHash
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.discovery.result.AccountKeyDiscoveredResult
import app.discovery.result.AppleWatchBleDiscoveredResult
import app.discovery.result.ConnMetadata
import app.discovery.result.DeviceIdDiscoveredResult
import app.discovery.result.DeviceIdHideResult
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig
import app.discovery.result.FastDiscoveredResult
import app.discovery.result.FindMyDiscoveredResult
import app.discovery.result.FusionLePersistentDiscoveredResult
import app.discovery.result.HpBleDiscoveredResult
import app.discovery.result.ModelIdDiscoveredResult
import app.discovery.result.ModelIdHideResult
import app.discovery.result.OPhoneBleDiscoveredResult
import app.discovery.result.PluginDiscoveredResult
import app.hex.ByteArrayParser as ByteArrayReader
import app.hex.toHex
import app.log5.DiscLog
import app.codec.CommonUtils as P2pCommonUtils
import ble.packet.AccountKeyBlePacketPacker
import ble.packet.DeviceIdBlePacketPacker
import ble.packet.FastDiscoverBlePacketPacker
import ble.packet.LegacySenselessBlePacketPacker
import ble.packet.ModelIdBlePacketUtil
import ble.packet.SenselessBlePacketParser
import ble.packet.WindowsModelIdBlePacketParser
import ble.packet.WindowsSenselessBlePacketParser
import ble.packet.WindowsTargetModelIdBlePacketParser
import ble.packet2.ServiceConnectRequestBlePacket
import ble.packet2.ServiceRequestBlePacket
import ble.packet2.ServiceResponseBlePacket
import ble.packet2.SingleServiceBlePacket
import di.definition.DefinitionException
import discovery.output.BleLocalNameParser
import encoding.ByteCodec
import encoding.DiscoveryLog
import encoding.Encoding
import encoding.maskLeadingHalf
import encoding.parseHex
import lan.discovery.DeviceDiscoveredResult
import lan.discovery.MultiDeviceDiscoveredResult
import lan.discovery.ProtocolDiscoveredResult
import logging2.LogLevel2
import pair.persistence.PairedDevices
import java.util.Arrays

/**
 * Stateless singleton; all three entry points are public, so parseAdvertisement and
 * parseWapmnScanResult can also be called directly with raw bytes.
 */
object BleScanResultParser {

    /**
     * Log tag for the debug lines in parseScanResult only; the decoders log through
     * ServiceContainer.logger under "ByteArrayParser" instead.
     */
    private const val TAG = "BleDiscoveredResult"

    /**
     * The checks run top to bottom and each returns on a match, so an earlier rule shadows every
     * later one; moving a block changes which result type a device gets. The record is always
     * read, while sources may be null. deviceKey and address are passed through to most results,
     * and address also feeds the "0E" test below.
     */
    @Throws(ServiceException::class)
    fun parseScanResult(
        scanResult: ScanResult,
        sources: ByteArray?,
        record: ScanRecord,
        deviceKey: String,
        address: String,
        connMetadata: ConnMetadata.BleConn,
        discoveryConfig: DiscoveryConfig.BleDisc,
    ): DiscoveredResult {
        // A null config or a null service list leaves this null, so no persistent match is made.
        // Only entries that are ScanFilter instances are tried, and the first whose matches()
        // accepts the whole ScanResult wins.
        val persistentScanFilter =
            FusionServiceBridge.config?.getServiceList()?.filterIsInstance<ScanFilter>()?.firstOrNull { it.matches(scanResult) }
        // A persistent filter match takes priority over every UUID and payload rule below.
        if (persistentScanFilter != null) {
            // The address is masked before logging, while the full record bytes are logged as hex.
            DiscoveryLog.logDebug(
                TAG,
                "Match to FusionLePersistentDiscoveredResult, name=${address.maskLeadingHalf()}, data=${
                    ByteCodec.encodeHex(
                        record.bytes
                    )
                }"
            )
            // The matching filter is stored with the result, so a caller can tell which registered
            // filter claimed it.
            return FusionLePersistentDiscoveredResult(scanResult, persistentScanFilter)
        }
        // serviceUuids can be null when the record advertises no UUIDs, and the let skips this
        // check in that case.
        record.serviceUuids?.let { serviceUuids ->
            if (serviceUuids.contains(ParcelUuid.fromString("00007771-0000-1000-8000-00805F9B34FB"))) {
                // Built straight from the raw record with the RSSI; no payload is parsed at this
                // stage.
                return OPhoneBleDiscoveredResult(deviceKey, address, scanResult.rssi, record)
            }
        }
        // Only records with manufacturer data under id 0x4C reach the address test; the data
        // itself is not inspected.
        record.getManufacturerSpecificData(0x4C)?.let {
            // The test is a plain substring search on the address string, so "0E" anywhere in it
            // matches. Otherwise control falls through to the UUID check below.
            if (address.contains("0E")) {
                DiscoveryLog.logDebug(TAG, "deviceName.contains 0E ")
                // The last argument is false here, unlike the paired-watch fallback further down,
                // which passes true.
                return AppleWatchBleDiscoveredResult(
                    deviceKey,
                    address,
                    scanResult.rssi,
                    record,
                    false,
                )
            }
        }

        // A second way to produce the same result type as above, triggered by service UUID
        // 00007772 instead of manufacturer data.
        if (record.serviceUuids != null && record.serviceUuids.contains(ParcelUuid.fromString("00007772-0000-1000-8000-00805F9B34FB"))) {
            return AppleWatchBleDiscoveredResult(
                deviceKey,
                address,
                scanResult.rssi,
                record,
                false,
            )
        }

        // Service data stored under the write-characteristic UUID is checked for the pairing
        // marker. If the marker does not match, control falls through to the later checks.
        record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.writeCharacteristicUuid))
            ?.let {
                // Logged at error level even though it is a normal match path.
                DiscLog.logError(TAG, "Match hp device, scanRecord service data=${ByteCodec.encode(it, 0, it.size, Encoding.Default)}")
                // An empty payload yields a first byte of 0 after an error log, instead of an
                // index exception.
                val firstByte: Byte = if (it.size - 1 < 0) {
                    ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                    0
                } else {
                    it[0]
                }
                // pairingData is compared against a one-byte array, so only an equal one-byte
                // constant can ever match.
                val pairAdvData = BleAdvertiseConstants.pairingData
                if (Arrays.equals(pairAdvData, byteArrayOf(firstByte))) {
                    val rssi = scanResult.rssi
                    // Layout as read here: six bytes are read and discarded (the marker included),
                    // then one length byte, then that many MAC bytes. For example, a length byte
                    // of 6 reads bytes 7 to 12. A payload too short for the stated length fails
                    // inside the reader, outside any try block in this method.
                    val reader = ByteArrayReader(it)
                    reader.readBytes(6)
                    val mac = reader.readBytes(reader.readByte().toInt())
                    // The MAC bytes are encoded to a string with Encoding.Default before they go
                    // into the result.
                    val macHex = ByteCodec.encode(mac, 0, mac.size, Encoding.Default)
                    // The scan RSSI is carried into the result together with the encoded MAC.
                    return HpBleDiscoveredResult(deviceKey, address, rssi, macHex)
                }
            }
        // Every path inside this branch ends in a return, because the third run block always
        // returns PluginDiscoveredResult. Code after the branch therefore sees sources as
        // non-null.
        if (sources == null) {
            run {
                // Manufacturer id 18025 is accepted only if its data starts with the full
                // scanResponseData bytes. The size check keeps take() from returning a shorter
                // array that could never be equal.
                record.getManufacturerSpecificData(18025)?.let { mfgData ->
                    val pairAdvData = BleAdvertiseConstants.scanResponseData
                    if (mfgData.size >= pairAdvData.size && Arrays.equals(
                            mfgData.take(pairAdvData.size).toByteArray(),
                            pairAdvData
                        )
                    ) {
                        DiscoveryLog.logDebug(
                            TAG,
                            "Match at FindMyConnectableAccessoryDiscoveredResult"
                        )
                        // This result takes the whole ScanResult plus connection metadata and
                        // config, not just the RSSI.
                        return FindMyDiscoveredResult(
                            deviceKey,
                            address,
                            connMetadata,
                            discoveryConfig,
                            scanResult
                        )
                    }
                }
            }

            run {
                // Without raw sources, the payload for the WAPMN decoder comes from the record's
                // service data under readCharacteristicUuid. Any ServiceException from that
                // decoder propagates to the caller.
                record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.readCharacteristicUuid))?.let {
                    return parseWapmnScanResult(
                        it,
                        deviceKey,
                        address,
                        connMetadata,
                        discoveryConfig
                    )
                }
            }
            run {

                // Resolution is deferred until value is read on the next line. If the registry
                // returns null, a DefinitionException is thrown, and it escapes this method
                // uncaught.
                val pairedAppleWatch = P2pCommonUtils.lazyInit {
                    ServiceContainer.container.registry.resolve(PairedDevices::class.java)
                        ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
                }
                // Matches a paired device whose brand equals deviceKey and whose type is
                // APPLE_WATCH, and takes the first such entry.
                pairedAppleWatch.value.getPairedDeviceListSync().firstOrNull {
                    it.brand == deviceKey && it.deviceType == DeviceType2.APPLE_WATCH
                }?.let { device ->
                    // incomplete adv packet
                    DiscoveryLog.logDebug(TAG, "incomplete adv packet from paired apple watch")
                    // The hex form of the paired device id replaces the scan address here, and the
                    // trailing flag is true, unlike the earlier AppleWatch matches.
                    return AppleWatchBleDiscoveredResult(
                        deviceKey,
                        device.deviceId.toHex(),
                        scanResult.rssi,
                        record,
                        true,
                    )
                }
                // Uses the platform device address, not the address parameter, for the ANCS
                // lookup.
                val deviceAddress = scanResult.device.address
                P2pCommonUtils.lazyInit { AncsCache }
                // An entry matches if either its current connecting address or its recorded
                // terminal address equals the scanned address. Only the first match is forwarded.
                AncsCache.terminalInfoMap.filter {
                    it.value.getConnectingAddress().getOrNull() == deviceAddress
                            || it.value.terminalInfo.deviceAddress == deviceAddress
                }.map { it.value }.firstOrNull()?.let { terminalInfoExt ->
                    BleLocalNameParser.scanEvents.trySend(terminalInfoExt).exceptionOrNull()?.let {
                        // trySend does not suspend. A failure that carries a cause is logged with
                        // that cause; otherwise the success line is logged.
                        DiscLog.logError(
                            "OPhoneBleDiscoveredResultOutput",
                            "receiveAncsProviderDiscoveredResult address=${deviceAddress.maskLeadingHalf()}, onDiscoveredAncsProviderChannel trySend result=${it}"
                        )
                    } ?: DiscLog.logError(
                        "OPhoneBleDiscoveredResultOutput",
                        "receiveAncsProviderDiscoveredResult address=${deviceAddress.maskLeadingHalf()}, onDiscoveredAncsProviderChannel trySend result=success"
                    )
                }
                // Reached whether or not an ANCS entry was forwarded, so a sources-less scan with
                // no earlier match always ends here.
                return PluginDiscoveredResult(
                    deviceKey,
                    address,
                    connMetadata,
                    discoveryConfig,
                    scanResult
                )
            }
        }

        // 175 is the magic byte of the own advertisement format
        val magic = (sources.getOrNull(0)?.toInt() ?: 0) and 0xff
        // An empty sources array makes getOrNull return null, which becomes 0, so it also lands in
        // the plugin branch.
        if (magic != 175) {
            return PluginDiscoveredResult(
                deviceKey,
                address,
                connMetadata,
                discoveryConfig,
                scanResult
            )
        } else {
            // With the own-format magic, a record listing readCharacteristicUuid among its service
            // UUIDs is decoded as WAPMN from the raw sources. This differs from the sources-less
            // path, which decodes the service data instead.
            if (record.serviceUuids != null && record.serviceUuids.contains(
                    ParcelUuid.fromString(
                        BleAdvertiseConstants.readCharacteristicUuid
                    )
                )
            ) {
                return parseWapmnScanResult(
                    sources,
                    deviceKey,
                    address,
                    connMetadata,
                    discoveryConfig
                )
            }
            // device is checked for null here, although it is used unguarded in the sources-less
            // branch above.
            val deviceHardwareAddress = scanResult.device?.address

            // Builds the MAC bytes passed to the device-id and account packers. For example,
            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and then six parsed bytes. Dot-separated
            // addresses are handled the same way, and any other form gives an empty array.
            val addressBytes = if (scanResult.device != null && deviceHardwareAddress != null) {
                if (deviceHardwareAddress.contains(":")) {
                    deviceHardwareAddress.replace(":", "").parseHex()
                } else if (deviceHardwareAddress.contains(".")) {
                    deviceHardwareAddress.replace(".", "").parseHex()
                } else {
                    byteArrayOf()
                }
            } else {
                byteArrayOf()
            }

            // Any ServiceException thrown by parseAdvertisement propagates out of parseScanResult.
            return parseAdvertisement(
                sources,
                record,
                deviceKey,
                address,
                connMetadata,
                discoveryConfig,
                addressBytes
            )
        }
    }

    /**
     * Expects sources to start with magic byte 175 followed by a version byte, and picks a decoder
     * from the version's type field. Every throw inside, including the ServiceExceptions raised
     * here, is caught below and rewrapped, so callers see only ServiceException with
     * INTERNAL_ERROR and the original message.
     */
    @Throws(ServiceException::class)
    fun parseAdvertisement(
        sources: ByteArray,
        record: ScanRecord,
        deviceKey: String,
        deviceName: String,
        connMetadata: ConnMetadata,
        discoveryConfig: DiscoveryConfig,
        addressBytes: ByteArray
    ): DiscoveredResult =
        try {
            val magicByte: Byte
            val index: Int
            // An empty array gives magic 0, so it ends in the "Unknown magic=0" exception and
            // never reaches the version read.
            if (sources.size - 1 < 0) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                magicByte = 0
                index = 0
            } else {
                magicByte = sources[0]
                index = 1
            }
            val magic = magicByte.toInt() and 0xff
            // 175 is the only accepted value, matching the check in parseScanResult.
            if (magic != 175)
                throw ServiceException(
                    ErrorCode.INTERNAL_ERROR,
                    "Unknown magic=$magic"
                )
            // the header byte is only peeked, the read position does not move
            val version: Byte = if (index > sources.size - 1) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
                0
            } else {
                sources[index]
            }
            // Any nonzero value in the field selected by mask 192 rejects the packet. Only the
            // field under mask 60 below is used to pick the protocol.
            val unsupportedBits = version.bits(192)
            if (unsupportedBits > 0)
                throw ServiceException(
                    ErrorCode.INTERNAL_ERROR,
                    "Unsupported version=$unsupportedBits"
                )
            val advType = AdvertiseConverter.toBleAdvertiseProtocol(version.bits(60))
            // Each branch yields a DiscoveredResult or throws. The form "?: return (throw …)"
            // simply throws, which the catch below then rewraps.
            val publishRequest: DiscoveredResult = when (advType) {
                // The scan-response payload is optional for this type. If the advertise-service
                // data is absent, an empty array is passed, whereas the device-id, account and
                // model-id branches throw instead.
                BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID -> {
                    val serviceData =
                        record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.advertiseServiceUuid))
                    val fastDiscoverBlePacket = if (serviceData != null) {
                        FastDiscoverBlePacketPacker.packFastDiscoverBlePacket(
                            sources,
                            scanResponseData = serviceData
                        )
                            ?: return (throw ServiceException(
                                ErrorCode.INTERNAL_ERROR,
                                "PackFastDiscoverBlePacket Error."
                            ))
                    } else {
                        FastDiscoverBlePacketPacker.packFastDiscoverBlePacket(
                            sources,
                            scanResponseData = byteArrayOf()
                        )
                            ?: return (throw ServiceException(
                                ErrorCode.INTERNAL_ERROR,
                                "PackFastDiscoverBlePacket Error."
                            ))
                    }
                    // Only the model id, extra data, major version and nickname are taken from the
                    // packed packet.
                    FastDiscoveredResult(
                        deviceKey,
                        deviceName,
                        connMetadata,
                        discoveryConfig,
                        fastDiscoverBlePacket.modelId,
                        fastDiscoverBlePacket.extraData,
                        fastDiscoverBlePacket.majorVersion,
                        fastDiscoverBlePacket.nickName
                    )
                }
                BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_SENSELESS -> {
                    // A record with no service data at all uses the legacy packer on sources
                    // alone. If it has any service data, the data under scanServiceUuid becomes
                    // mandatory.
                    if (record.serviceData.isEmpty()) {
                        val privacyPublishRequest =
                            LegacySenselessBlePacketPacker.packLegacySenselessBlePacket(sources)
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "PackLegacySenselessBlePacket Error."
                                ))
                        privacyPublishRequest.buildDeviceInfo(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig
                        )
                    } else {
                        // When scanServiceUuid is missing, the message lists every service-data
                        // UUID that is present, to show what arrived instead.
                        val privacyPublishRequest2 = SenselessBlePacketParser.unpackSenselessBlePacket(
                            sources,
                            record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.scanServiceUuid))
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "Unsupported serviceData advType=$advType, uuids=${
                                        Arrays.toString(record.serviceData.keys.toTypedArray())
                                    }"
                                ))
                        )
                            ?: return (throw ServiceException(
                                ErrorCode.INTERNAL_ERROR,
                                "PackSenselessBlePacket Error."
                            ))
                        privacyPublishRequest2.toPublishRequest(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig
                        )
                    }
                }
                BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID -> {
                    // Both the advertise-service data and the packer output are required. Each
                    // missing one throws with its own message, and the MAC bytes from
                    // parseScanResult are passed in as macAddress.
                    val deviceIdBlePacket =
                        DeviceIdBlePacketPacker.packDeviceIdBlePacket(
                            sources,
                            macAddress = addressBytes,
                            scanResponseData = record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.advertiseServiceUuid))
                                ?: return throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "No serviceData uuid=${BleAdvertiseConstants.advertiseServiceUuid}, advType=$advType"
                                )
                        ) ?: return (throw ServiceException(
                            ErrorCode.INTERNAL_ERROR,
                            "PackDeviceIdBlePacket Error."
                        ))
                    // needBond selects the reduced hide result, which carries only the model id,
                    // flags, identity and resolvable id.
                    if (deviceIdBlePacket.needBond) {
                        DeviceIdHideResult(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig,
                            deviceIdBlePacket.modelId,
                            deviceIdBlePacket.flags,
                            deviceIdBlePacket.identity,
                            deviceIdBlePacket.resolvableDid
                        )
                    } else {
                        // Note the argument order here, resolvableDid before identity, which is
                        // the reverse of the hide result above.
                        DeviceIdDiscoveredResult(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig,
                            deviceIdBlePacket.modelId,
                            deviceIdBlePacket.flags,
                            deviceIdBlePacket.resolvableDid,
                            deviceIdBlePacket.identity,
                            deviceIdBlePacket.hidden,
                            deviceIdBlePacket.version,
                            deviceIdBlePacket.nickName,
                            deviceIdBlePacket.connectorTypes,
                            deviceIdBlePacket.needEncrypt
                        )
                    }

                }
                BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_ACCOUNT -> {
                    // The packer result is checked only for null, which throws. On success, the
                    // result below carries just the four common arguments.
                    AccountKeyBlePacketPacker.packAccountKeyBlePacket(
                        sources,
                        macAddress = addressBytes,
                        scanResponseData = record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.advertiseServiceUuid))
                            ?: return throw ServiceException(
                                ErrorCode.INTERNAL_ERROR,
                                "No serviceData uuid=${BleAdvertiseConstants.advertiseServiceUuid}, advType=$advType"
                            )
                    ) ?: return (throw ServiceException(
                        ErrorCode.INTERNAL_ERROR,
                        "PackAccountKeyBlePacket Error."
                    ))
                    AccountKeyDiscoveredResult(
                        deviceKey,
                        deviceName,
                        connMetadata,
                        discoveryConfig
                    )
                }
                BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID -> {
                    // Requires the advertise-service data, and the unpacked packet must be
                    // non-null.
                    val deviceAbilityPacket =
                        ModelIdBlePacketUtil.unpackModelIdBlePacket(
                            sources,
                            record.getServiceData(ParcelUuid.fromString(BleAdvertiseConstants.advertiseServiceUuid))
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "No serviceData uuid=${BleAdvertiseConstants.advertiseServiceUuid}, advType=$advType"
                                ))
                        ) ?: return (throw ServiceException(
                            ErrorCode.INTERNAL_ERROR,
                            "PackModelIdBlePacket Error."
                        ))
                    // Encrypted packets give ModelIdHideResult with only the model id, flags and
                    // resolvable id.
                    if (deviceAbilityPacket.encrypted) {
                        ModelIdHideResult(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig,
                            deviceAbilityPacket.modelId,
                            deviceAbilityPacket.flags,
                            deviceAbilityPacket.resolvableDid
                        )
                    } else {
                        // If DeviceHelper can build an ability publish packet, its device info is
                        // returned. Otherwise the plain ModelIdDiscoveredResult is used.
                        val nearbyInfo = DeviceHelper.toModelIdAbilityPublishPacket(deviceAbilityPacket)
                        if (nearbyInfo != null) {
                            DeviceHelper.toDeviceInfo(
                                nearbyInfo,
                                deviceKey,
                                deviceName,
                                connMetadata,
                                discoveryConfig
                            )
                        } else {
                            ModelIdDiscoveredResult(
                                deviceKey,
                                deviceName,
                                connMetadata,
                                discoveryConfig,
                                deviceAbilityPacket.modelId,
                                deviceAbilityPacket.version,
                                deviceAbilityPacket.resolvableDid,
                                deviceAbilityPacket.flags,
                                deviceAbilityPacket.nickName,
                                deviceAbilityPacket.connectorTypes
                            )
                        }
                    }
                }
                // The recognizers are tried in a fixed order: single service, connect request,
                // service request, service response, then beacon header. The first recognizer that
                // accepts the bytes decides the parser, so reordering them can change the result
                // for ambiguous payloads.
                BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_CONNECT_SERVICE -> {
                    if (SingleServiceBlePacket.isSingleServiceBlePacket(sources)) {
                        val singleServiceBlePacket =
                            SingleServiceBlePacket.toSingleServiceBlePacket(sources)
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "PackSingleServiceBlePacket Error."
                                ))
                        singleServiceBlePacket.createSession(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig
                        )
                    } else if (ServiceConnectRequestBlePacket.isServiceConnectRequestBlePacket(sources)) {
                        val routerConfig =
                            ServiceConnectRequestBlePacket.toServiceConnectRequestBlePacket(sources)
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "PackServiceConnectRequestBlePacket Error."
                                ))
                        // The casts run at runtime. A ClassCastException here is caught below and
                        // becomes a ServiceException.
                        DeviceDiscoveredResult(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig,
                            routerConfig.topology as ResolvableDeviceId,
                            routerConfig.routerTable as ServiceHash
                        )
                    } else if (ServiceRequestBlePacket.isServiceRequestBlePacket(sources)) {
                        val discoveryRequest =
                            ServiceRequestBlePacket.toServiceRequestBlePacket(sources)
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "PackServiceRequestBlePacket Error."
                                ))
                        MultiDeviceDiscoveredResult(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig,
                            discoveryRequest.services
                        )
                    } else if (ServiceResponseBlePacket.isServiceResponseBlePacket(sources)) {
                        val discoveryResponse =
                            ServiceResponseBlePacket.toServiceResponseBlePacket(sources)
                                ?: return (throw ServiceException(
                                    ErrorCode.INTERNAL_ERROR,
                                    "PackServiceResponseBlePacket Error."
                                ))
                        // The cast to List<ServiceHash> is unchecked for the element type, so only
                        // the outer list type is verified here.
                        ProtocolDiscoveredResult(
                            deviceKey,
                            deviceName,
                            connMetadata,
                            discoveryConfig,
                            discoveryResponse.deviceId as ProtocolDeviceId,
                            discoveryResponse.payload as List<ServiceHash>
                        )
                    } else if (BeaconPacketParser.isValidHeader(sources)) {
                        // getOrThrow rethrows a failed parse, and the catch below turns that into
                        // a ServiceException.
                        BeaconPacketParser.parseServicePacket(sources)
                            .getOrThrow()
                            .toPacket(deviceKey, deviceName, connMetadata, discoveryConfig)
                    } else {
                        // Bytes whose type is fast-connect-service but that no recognizer accepts
                        // end here.
                        throw ServiceException(
                            ErrorCode.INTERNAL_ERROR,
                            "Unknown FastConnectService Packet"
                        )
                    }
                }
                else -> throw ServiceException(
                    ErrorCode.INTERNAL_ERROR,
                    "Unknown advertiseType=$advType"
                )
            }
            // Reached only when the when expression produced a result without throwing.
            publishRequest
        } catch (e: Exception) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, e.message)
        } catch (e: Error) {
            throw ServiceException(ErrorCode.INTERNAL_ERROR, e.message)
        }


    /**
     * Decodes a WAPMN payload that starts either with the full manufacturerDataPrefix or with the
     * one-byte manufacturerDataSuffix, followed by a version byte. The header length found is
     * passed on as probeLength so the packet parsers can locate the body. The address argument
     * fills the name slot of each result. Every failure is rewrapped as a ServiceException with
     * INTERNAL_ERROR.
     */
    @Throws(ServiceException::class)
    fun parseWapmnScanResult(
        sources: ByteArray,
        deviceKey: String,
        address: String,
        connMetadata: ConnMetadata,
        discoveryConfig: DiscoveryConfig
    ): DiscoveredResult = try {
        val firstByte: Byte
        var index: Int
        // An empty array gives a first byte of 0 and leaves index at 0, so the header tests below
        // run against that 0.
        if (sources.size - 1 < 0) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
            firstByte = 0
            index = 0
        } else {
            firstByte = sources[0]
            index = 1
        }
        val prefix = BleAdvertiseConstants.manufacturerDataPrefix
        val probeLength: Int
        // A match on the first prefix byte commits to the prefix form, so a mismatch later in the
        // prefix throws rather than trying the suffix form.
        if (firstByte == prefix[0]) {
            // With a three-byte prefix, probeEnd is 3, the probe is sources[0] plus sources[1..2],
            // and the version is read from sources[3].
            val probeEnd = prefix.size - 1 + index
            // copyOfRange throws if sources is shorter than probeEnd. The catch turns that into a
            // ServiceException.
            val probe = CommonUtils.concatBytes(firstByte, sources.copyOfRange(index, probeEnd))
            if (!Arrays.equals(prefix, probe)) {
                throw ServiceException(
                    ErrorCode.INTERNAL_ERROR,
                    "toWindowsDiscoveredResult WAPMN, unknown probe=${probe.toHex()}"
                )
            }
            // The prefix form advances index past the whole prefix, so the version byte comes
            // right after it.
            probeLength = prefix.size
            index = probeEnd
        } else {
            val manufacturerDataSuffix = BleAdvertiseConstants.manufacturerDataSuffix
            // Only a single byte is compared, and index stays 1, so the version is read from
            // sources[1].
            if (!Arrays.equals(manufacturerDataSuffix, byteArrayOf(firstByte))) {
                throw ServiceException(
                    ErrorCode.INTERNAL_ERROR,
                    "toWindowsDiscoveredResult WAPMN2, unknown probe=${byteArrayOf(firstByte).toHex()}"
                )
            }
            probeLength = manufacturerDataSuffix.size
        }
        // A missing version byte stays 0 after an error log, and the type is then derived from 0.
        var version: Byte = 0
        if (index > sources.size - 1) {
            ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
        } else {
            version = sources[index]
        }
        // Same version rules as in parseAdvertisement: any nonzero value under mask 192 throws,
        // and mask 60 picks the protocol.
        val unsupportedBits = version.bits(192)
        if (unsupportedBits > 0) {
            throw ServiceException(
                ErrorCode.INTERNAL_ERROR,
                "toWindowsDiscoveredResult unsupported version=$unsupportedBits"
            )
        }
        val advType = AdvertiseConverter.toBleAdvertiseProtocol(version.bits(60))
        // Only model-id, device-id and senseless types are decoded here. Every other type throws.
        val discoveredResult: DiscoveredResult = when (advType) {
            BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID -> {
                // The unpack result is used without a null check, so failures must surface as
                // exceptions from the parser itself.
                val windowsModelId = WindowsModelIdBlePacketParser.unpackWindowsModelIdBlePacket(
                    probeLength,
                    sources
                )
                // Encrypted packets give the reduced hide result, mirroring the model-id branch of
                // parseAdvertisement.
                if (windowsModelId.encrypted) {
                    ModelIdHideResult(
                        deviceKey,
                        address,
                        connMetadata,
                        discoveryConfig,
                        windowsModelId.modelId,
                        windowsModelId.flags,
                        windowsModelId.resolvableDid
                    )
                } else {
                    ModelIdDiscoveredResult(
                        deviceKey,
                        address,
                        connMetadata,
                        discoveryConfig,
                        windowsModelId.modelId,
                        windowsModelId.version,
                        windowsModelId.resolvableDid,
                        windowsModelId.flags,
                        windowsModelId.nickName,
                        windowsModelId.connectorTypes
                    )
                }
            }
            BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID -> {
                // The device-id type uses the target model-id parser, and its needBond flag picks
                // between hide and full results.
                val windowsTarget =
                    WindowsTargetModelIdBlePacketParser.unpackWindowsTargetModelIdBlePacket(
                        probeLength,
                        sources
                    )
                // As in parseAdvertisement, resolvableDid and identity swap places between the two
                // result constructors.
                if (windowsTarget.needBond) {
                    DeviceIdHideResult(
                        deviceKey,
                        address,
                        connMetadata,
                        discoveryConfig,
                        windowsTarget.modelId,
                        windowsTarget.flags,
                        windowsTarget.identity,
                        windowsTarget.resolvableDid
                    )
                } else {
                    DeviceIdDiscoveredResult(
                        deviceKey,
                        address,
                        connMetadata,
                        discoveryConfig,
                        windowsTarget.modelId,
                        windowsTarget.flags,
                        windowsTarget.resolvableDid,
                        windowsTarget.identity,
                        windowsTarget.hidden,
                        windowsTarget.version,
                        windowsTarget.nickName,
                        windowsTarget.connectorTypes,
                        windowsTarget.needEncrypt
                    )
                }
            }
            BleAdvertiseProtocol.ADV_PROTOCOL_TYPE_SENSELESS -> {
                // Unlike the two branches above, a null from this parser is turned into an
                // explicit exception.
                val windowsSenselessBlePacket =
                    WindowsSenselessBlePacketParser.unpackWindowsSenselessBlePacket(probeLength, sources)
                        ?: throw ServiceException(
                            ErrorCode.INTERNAL_ERROR,
                            "packWindowsSenselessBlePacket Error."
                        )

                // toPublishRequest receives address as the name argument, like the other WAPMN
                // results.
                windowsSenselessBlePacket.toPublishRequest(
                    deviceKey,
                    address,
                    connMetadata,
                    discoveryConfig
                )
            }
            else -> throw ServiceException(
                ErrorCode.INTERNAL_ERROR,
                "toWindowsDiscoveredResult unknown AdvertiseType=$advType"
            )
        }
        // Returned only after a type branch succeeded. Any throw above leaves through the catch
        // clauses below.
        discoveredResult
    } catch (e: Exception) {
        throw ServiceException(ErrorCode.INTERNAL_ERROR, e.message)
    } catch (e: Error) {
        throw ServiceException(ErrorCode.INTERNAL_ERROR, e.message)
    }

}
