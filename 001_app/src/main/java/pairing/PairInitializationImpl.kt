/*
 * Runs the first phase of a pairing handshake over a connector. As seeker it builds and sends an
 * initial request; as provider it parses that request, chooses a key-based type and answers with a
 * response packet. Incoming payloads enter through handleMessage, which dispatches by type to one
 * of two parsers. Each path ends by completing the single-use resultChannel, which isAcceptable
 * awaits and turns into a return value or a thrown exception. Both parsers record what they learn
 * in the shared PairRequest, and version numbers decide which optional fields a packet carries.
 */
package pairing

import app.contract.AdvertiseConverter
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import app.hex.bytesToHex
import app.hex.truncateToUtf8Bytes
import logging.Logger2
import app.logging2.TaggedLogger
import app.logging2.logConnectionInfoWithTag
import app.pair.error.PairAuthError
import app.pair.error.PairIdentityError
import app.pair.error.PairIdentitySuccess
import app.pair.error.PairMessageError
import app.pair.error.PairSetupError
import app.statistics3.FullProcessConnectStatistic
import connection.connector.Connector2
import connection.connector.Payload2
import app.codec.sendPairPayload
import attestation.AttestationFacade
import connection.ConnectionException
import di.definition.DefinitionException
import encoding.ParsingUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pair.persistence.PairedDevices
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest
import pair2.PairingCapability
import pair2.PairingClientProvider
import pairing.packets.ProviderInitialResponsePacket
import pairing.packets.SeekerInitialRequestPacket

/**
 * PairInitialization impl
 */
class PairInitializationImpl(
        private val scope: CoroutineScope,
        private val transport: Connector2,
        private val pairState: PairRequest,
) : PairingCapability {

    private val logger = TaggedLogger("CaltaVo[svc_fp]", "PairInitialization")

    /**
     * Completes at most once, because CompletableDeferred.complete has no effect after the first
     * call, so the first outcome wins. Identity results are delivered as failures too, including
     * PairIdentitySuccess.
     */
    private val resultChannel = CompletableDeferred<Result<Boolean>>()
    /**
     * Resolved from the service registry on first use and throws DefinitionException if no
     * instance is registered. Only the backend checks in determineKeyType and
     * buildSeekerBasicInfoRequest touch it.
     */
    private val configLazy: Lazy<AttestationFacade> = lazy {
        ServiceContainer.instance.scope.registry.resolve(AttestationFacade::class.java)
                ?: throw DefinitionException("can not resolve class: " + AttestationFacade::class.java.name)
    }

    /**
     * 10 * 1000 = 10000 milliseconds.
     */
    override fun getTimeout(): Long =
        10 * 1000L

    /**
     * Any exception thrown while parsing or handling, including reads past the end of the data, is
     * caught below and completes resultChannel as a failure, so the awaiting isAcceptable always
     * wakes. Type 0 is handled on the provider side and type 1 on the seeker side.
     */
    override suspend fun handleMessage(payload: Payload2) {
        try {
            val messageType = payload.type.toInt()
            val data = payload.data
            when (messageType) {
                // initialization request
                0 -> {
                    handleInitializationRequest(data)
                }
                // initialization response
                1 -> {
                    handleInitializationResponse(data)
                }
                else -> {
                    // Any type other than 0 or 1 ends this phase with PairMessageError(1, 5).
                    resultChannel.complete(
                            Result.failure(
                                    PairMessageError(
                                            1,
                                            5,
                                            "initial phase, pair message type is not valid!"
                                    )
                            )
                    )
                }
            }
        } catch (e: Exception) {
            resultChannel.complete(Result.failure(e))
        }
    }

    /**
     * Only the seeker speaks first. A provider sends nothing here and waits until handleMessage
     * delivers the seeker's request.
     */
    override suspend fun isAcceptable(role: DeviceRole): Boolean {
        logger.info("pair init create: $role")
        if (role == DeviceRole.SEEKER) {
            val request = pairState
            buildSeekerBasicInfoRequest(request).let {
                sendBasicInfo(it)
            }
        }
        // Suspends until a handler, or a coroutine launched by one, completes resultChannel. A
        // failure's exception is rethrown to the caller.
        val result = resultChannel.await()
        if (result.isFailure) {
            throw result.exceptionOrNull() ?: ConnectionException(-1, "unknown pair error!")
        }
        return result.getOrThrow()
    }

    /**
     * Provider process initialization request.
     */
    @Throws(ServiceException::class)
    fun handleInitializationRequest(bytes: ByteArray) {
        // Request layout: flag byte, major and minor version as UInt16, protocol type,
        // length-prefixed device name, length-prefixed version name and key type byte, followed by
        // optional fields that depend on the version.
        val parser = ByteArrayParser(bytes)
        val flag = parser.readByte()
        val majorVersion = parser.readUInt16()
        val minorVersion = parser.readUInt16()
        val protocolType = parser.readByte() // adv protocol type
        val deviceNameLength = parser.readByte()
        val deviceName = parser.readString(deviceNameLength.toInt())
        val versionNameLength = parser.readByte()
        val versionName = parser.readString(versionNameLength.toInt())

        val keyType = parser.readByte()

        // parse model id
        var primaryId = ModelId.ModelIdFactory.create(ParsingUtils.parseHex("2B1488"))
        // Model id and pair mode are present only from version 1.7. A 1.6 request keeps the
        // default primary id and pair mode 1.
        val pairMode = if (majorVersion >= 1u && minorVersion >= 7u) {
            val primaryIdLength = parser.readByte()
            primaryId = ModelId.ModelIdFactory.create(parser.readBytes(primaryIdLength.toInt()))
            parser.readByte().toInt()
        } else 1

        // device type (pc or phone or pad)
        var secondaryId = ModelId.ModelIdFactory.create(ParsingUtils.parseHex("2B1488"))
        var seekerDeviceType = DeviceType2.ALL
        // From 1.8 a secondary id and a device type byte follow. Otherwise the type stays ALL.
        if (majorVersion >= 1u && minorVersion >= 8u) {
            val secondaryIdLength = parser.readByte()
            secondaryId = ModelId.ModelIdFactory.create(parser.readBytes(secondaryIdLength.toInt()))
            seekerDeviceType = DeviceTypes.fromMajor(parser.readByte().toInt())
        }

        // The resolvable device id (six bytes) is read before the state byte even though its
        // version threshold is higher. In a 1.11 packet the state byte directly follows the device
        // type; in a 1.12 packet the id comes first.
        val seekerRdi = if (majorVersion >= 1u && minorVersion >= 12u) {
            parser.readBytesChecked(6)
        } else {
            ByteArray(0)
        }

        // Parse seeker state.
        val deviceState = if (majorVersion >= 1u && minorVersion >= 11u) {
            logConnectionInfoWithTag("SeekerInit", "parse the device state.")
            parser.readByte()
        } else {
            0.toByte()
        }

        val requestPacket = SeekerInitialRequestPacket(
                flag, majorVersion, minorVersion, protocolType, deviceNameLength, deviceName,
                versionNameLength, versionName, keyType, primaryId, pairMode,
                secondaryId, seekerDeviceType, seekerRdi, deviceState
        )

        logConnectionInfoWithTag("PairInitializationImpl", "handleInitializationRequest, requestPacket:$requestPacket")

        pairState.run {
            remoteDevice.apply {
                name = deviceName
                version = minorVersion.toInt()
                rdi = seekerRdi
                advType = protocolType.toInt()
                determinedKeyBaseType = keyType.toInt()
            }

            attemptCount = protocolType.toInt()

            // 1.8+ peers are identified by their secondary id and declared type. Older peers are
            // identified by their primary id, and their type is PAD only when that id's text
            // equals the fixed value, otherwise PHONE.
            if (majorVersion >= 1u && minorVersion >= 8u) {
                remoteDevice.modelId = secondaryId.getBytes()
                remoteDevice.deviceType = seekerDeviceType
            } else {
                remoteDevice.modelId = primaryId.getBytes()
                remoteDevice.deviceType = if (primaryId.text == "751080") {
                    DeviceType2.PAD
                } else {
                    DeviceType2.PHONE
                }
            }

            // An svc pairing from a peer below minor 12 is marked cancelled but completes with
            // success(true). isAcceptable then returns true without any response being sent, so
            // callers must check cancelled.
            if (isSvcPair && minorVersion < 12u) {
                logger.warn("not support svc pair version, ignore and cancel!")
                cancelled = true
                resultChannel.complete(Result.success(true))
                return
            }
        }

        // Maps the chosen mask to an index: 1→0, 4→1, 16→3, 32→4, 64→5. Every other value,
        // including 2, 8 and the -1 "no match", becomes index 2. handleInitializationResponse
        // applies the reverse table.
        val keyBasedType = determineKeyType(requestPacket)

        // key based type mask to its index in the response
        val keyBasedIndex = when (keyBasedType) {
            1 -> 0
            4 -> 1
            16 -> 3
            32 -> 4
            64 -> 5
            else -> 2
        }

        logger.info("build with keybased type($keyBasedIndex)")
        // The reported device state is this side's pairState.deviceState, not the seeker's value.
        val responsePacket = ProviderInitialResponsePacket(
                resultCode = 0,
                keyBasedType = keyBasedIndex.toByte(),
                regVersion = 0u,
                version = "16.11.60",
                deviceState = pairState.deviceState,
        )

        // Sending is launched, so this method returns before the response goes out. Success is
        // reported only after sendBasicInfo returns; a send error such as PairSetupError completes
        // the phase as a failure.
        scope.launch {
            try {
                sendBasicInfo(responsePacket)
                pairState.triggerCode = determineKeyType(requestPacket)
                resultChannel.complete(Result.success(true))
            } catch (e: Exception) {
                resultChannel.complete(Result.failure(e))
            }
        }
    }

    /**
     * Builds a mask of locally supported types, then picks the first remote preference that fits
     * it. The isAppleDevice branch skips all of this and returns the peer's preferKeyType
     * unchanged.
     */
    fun determineKeyType(requestPacket: SeekerInitialRequestPacket): Int {
        var triggerCode: Int

        if (pairState.remoteDevice.isAppleDevice()) {
            triggerCode = requestPacket.preferKeyType.toInt()
            logger.info("getDetermineKeyType for iOS ${requestPacket.preferKeyType.toInt()}")
            return triggerCode
        } else {
            // backend key type
            val kbtPersonalized = if (
                    requestPacket.advType.toInt() == 20
                    && pairState.remoteDevice.version > 9) {
                configLazy.value.delegate?.run {
                    createRequest().getOrDefault(false)
                } ?: false
            } else {
                false
            }

            // 0x52 is 64 + 16 + 2 and 18 is 16 + 2, so a backend approval adds the 64 bit to the
            // supported mask.
            triggerCode = if (kbtPersonalized) {
                0x52
            } else {
                18
            }
        }

        val advType = requestPacket.advType
        val preferTypes = requestPacket.preferKeyType

        // Advertising type 1 always yields 8, without looking at preferences.
        if (advType.toInt() != 1) {
            // Remote preference bits are scanned from high to low and translated into local masks:
            // 128→1, 64→4, 32→2, 16→16, 8→32, 4→64. Lower bits are ignored.
            val responseKeyTypeList = listOf(128, 64, 32, 16, 8, 4)
                    .filter { (it and preferTypes.toInt()).toByte() != 0.toByte() }
                    .map {
                        when (it) {
                            4 -> 64
                            8 -> 32
                            16 -> 16
                            64 -> 4
                            128 -> 1
                            else -> 2
                        }
                    }.toMutableList()

            // Local masks whose bit is set in triggerCode. With 18 this gives [2, 16].
            val supportKeyTypelist = listOf(64, 1, 4, 2, 16, 32)
                    .filter { (it and triggerCode).toByte() != 0.toByte() }
                    .toMutableList()

            // try to use remote preferred types first
            if (preferTypes.toInt() != 0) {
                responseKeyTypeList.retainAll(supportKeyTypelist)
            }

            logger.info("responseKeyTypeList: $responseKeyTypeList")

            return responseKeyTypeList.firstOrNull()?.toByte()?.toInt() ?: -1
        }

        return 8
    }

    /**
     * Seeker process initialization response.
     */
    fun handleInitializationResponse(bytes: ByteArray) {
        // Fixed response layout: flag, major and minor UInt16, result code, key-based type index,
        // regVersion UInt16. Everything after that is TLV entries.
        val parser = ByteArrayParser(bytes)

        // parse fixedData first
        val flag = parser.readByte()
        val majorVersion = parser.readUInt16()
        val minorVersion = parser.readUInt16()
        val resultCode = parser.readByte()
        val keyBasedTypeIndex = parser.readByte()
        val regVersion = parser.readUInt16()
        val tlvBytes = parser.readRemaining()

        val fixedData = ProviderInitialResponsePacket(
                flag = flag,
                majorVersion = majorVersion,
                minorVersion = minorVersion,
                resultCode = resultCode,
                keyBasedType = keyBasedTypeIndex,
                regVersion = regVersion,
        )

        //init TLV parser to read data
        val responsePacketTLVParser = ByteArrayParser(tlvBytes)
        var responsePacket = fixedData
        // Each entry is a type byte, a length byte masked to 0..255, then that many data bytes.
        // Known types are 1 device info text, 2 resolvable id, 3 version text and 4 state, whose
        // first byte is used or 0 if the data is empty. A repeated type overwrites the earlier
        // value via copy, and an unknown type leaves the loop.
        while (tlvBytes.isNotEmpty()) {
            val tLVType = responsePacketTLVParser.readByte().toInt()
            val tLVDataLen = responsePacketTLVParser.readByte().toInt() and 0xff
            val tLVData = responsePacketTLVParser.readBytesChecked(tLVDataLen)
            responsePacket = when (tLVType) {
                1 -> responsePacket.copy(unfixDeviceInfo = tLVData.toString(Charsets.UTF_8))
                2 -> responsePacket.copy(rdi = tLVData.toList())
                3 -> responsePacket.copy(version = tLVData.toString(Charsets.UTF_8))
                4 -> responsePacket.copy(deviceState = tLVData.firstOrNull() ?: 0)
                else -> break
            }
        }

        //If the seek authentication fails.
        if (responsePacket.resultCode.toInt() != 0) {
            resultChannel.complete(Result.failure(PairAuthError(3, 5, null)))
            return
        }

        // Reverse of the provider's mask-to-index table. An unknown index falls back to mask 2.
        val keyBasedType = when (responsePacket.keyBasedType.toInt()) {
            0 -> 1
            1 -> 4
            2 -> 2
            3 -> 16
            4 -> 32
            5 -> 64
            else -> 2
        }
        logConnectionInfoWithTag("PairInitializationImpl", "handleInitializationResponse, responsePacket:$responsePacket, keyBasedType:$keyBasedType")
        pairState.run {
            triggerCode = keyBasedType
            remoteDevice.determinedKeyBaseType = keyBasedType
            remoteDevice.version = responsePacket.minorVersion.toInt()
            remoteDevice.token = responsePacket.unfixDeviceInfo

            // Only updates the statistics entry already stored under the remote brand. A missing
            // entry is only logged, never created.
            val statisticKey = remoteDevice.brand
            val targetVersion = responsePacket.version.toString()
            Logger2.info("FullProcessConnectStatistic", "set target version...")
            val records = FullProcessConnectStatistic.accountInfoMap
            if (records[statisticKey] != null) {
                records[statisticKey]?.version = targetVersion
            } else {
                Logger2.warn("FullProcessConnectStatistic", "setTargetVersion, key not exist")
            }

            // In PC identification mode the provider's resolvable id from TLV type 2 is matched
            // against stored paired devices. Every outcome is reported as a failure:
            // PairIdentitySuccess with the hex device id on a match, PairIdentityError(null, 3)
            // when nothing matches, or PairIdentityError with the message and code 1 on
            // ServiceException.
            if (isIdentifyPCPaired) {
                remoteDevice.rdi = responsePacket.rdi.toByteArray()

                scope.launch {
                    try {
                        val resolvableDeviceId = ResolvableDeviceId.fromBytes(remoteDevice.rdi)
                        val resolved = resolveDeviceId(resolvableDeviceId, remoteDevice.name)
                        logConnectionInfoWithTag("PairInitializationImpl", "handleInitializationResponse, pairDevice:$resolved")
                        if (resolved != null) {
                            // Copies the stored device's identity and address fields onto
                            // remoteDevice before the result is published, so readers woken by
                            // resultChannel see them.
                            remoteDevice.apply {
                                deviceId = resolved.deviceId
                                brand = resolved.brand
                                bluetoothMacAddress = resolved.bluetoothMacAddress
                                model = resolved.model
                                deviceIp = resolved.deviceIp
                                ipAddresses = resolved.ipAddresses
                                kscAlias = resolved.kscAlias
                            }

                            resultChannel.complete(Result.failure(PairIdentitySuccess(resolved.deviceId.bytesToHex())))
                        } else {
                            resultChannel.complete(Result.failure(PairIdentityError(null, 3)))
                        }
                    } catch (e: ServiceException) {
                        resultChannel.complete(
                                Result.failure(
                                        PairIdentityError(e.message.toString(), 1)
                                )
                        )
                    }
                }
            } else {
                resultChannel.complete(Result.success(true))
            }
        }
    }

    /**
     * Linear scan of the stored paired devices that returns the first whose device id matches. A
     * ServiceException on any entry stops the scan and returns null. The lazy registry lookup runs
     * when the list is first read and throws DefinitionException if PairedDevices is not
     * registered.
     */
    suspend fun resolveDeviceId(resolvableDeviceId: ResolvableDeviceId, name: String?): PairDevice? {
        val pairedDevices: PairedDevices by lazy {
            ServiceContainer.instance.scope.registry.resolve(PairedDevices::class.java)
                    ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
        }
        pairedDevices.getPairedDeviceList().forEach {
            try {
                if (resolvableDeviceId.matchesIdentity(ProtocolDeviceId.create(it.deviceId, null))) {
                    return it
                }
            } catch (e: ServiceException) {
                logger.info("Resolve resolvableDeviceId failed. name=$name, msg=${e.message}")
                return null
            }
        }
        return null
    }

    private fun buildSeekerBasicInfoRequest(request: PairRequest): SeekerInitialRequestPacket {
        val pairDevice = request.remoteDevice

        // add the backend key type for model id advertising from pads and phones
        var keyType = pairDevice.determinedKeyBaseType
        // The backend bit 4 is added only in pair mode 0 (the request's activeTrigger: an automatic connection), for advertising type 12 from a pad or
        // phone, and only when the backend agrees.
        if (request.activeTrigger == 0
                && pairDevice.advType == 12
                && listOf(DeviceType2.PAD, DeviceType2.PHONE).contains(pairDevice.deviceType)) {
            val backend = configLazy.value.delegate
            if (backend != null && backend.createRequest().getOrDefault(false)) {
                keyType = keyType or 4
            }
        }
        // This also writes back to the shared remote device. PC identification forces 8 and
        // discards any backend bit added above.
        pairDevice.determinedKeyBaseType = if (request.isIdentifyPCPaired) 8 else keyType

        val localDevice = request.localDevice
        // Length bytes are UTF-8 byte counts, not character counts. Only the device name is
        // truncated first; the model string is sent at its full length.
        val nameStr = (localDevice.device.spec?.deviceName ?: "").truncateToUtf8Bytes()
        val nameBytes = nameStr.toByteArray(Charsets.UTF_8)
        val versionName = localDevice.device.metaData?.deviceModel ?: ""
        val versionNameBytes = versionName.toByteArray(Charsets.UTF_8)

        logConnectionInfoWithTag("PairInitializationImpl", "buildSeekerBasicInfoRequest, pairDevice:$pairDevice")

        // Maps by the enum's ordinal position: 1→0, 2→1, 3→2, 4→20. Any other ordinal gives -1,
        // which becomes the byte 0xFF.
        val advertiseType = when (AdvertiseConverter.toBleAdvertiseProtocol(pairDevice.advType).ordinal) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 20
            else -> -1
        }.toByte()
        val provideKeyType = pairDevice.determinedKeyBaseType.toByte()
        val resolvableDeviceIdData = pairDevice.rdi

        // Without a manager, both ids fall back to the same default model id the provider uses.
        val primaryId = localDevice.manager?.primaryKeys
                ?: ModelId.ModelIdFactory.create(ParsingUtils.parseHex("2B1488"))

        val secondaryId = localDevice.manager?.secondaryKeys
                ?: ModelId.ModelIdFactory.create(ParsingUtils.parseHex("2B1488"))

        val deviceType = localDevice.device.deviceType

        // Always declares version 1.12, so the provider reads every optional field: primary id,
        // pair mode (activeTrigger), secondary id, device type, resolvable id and state.
        return SeekerInitialRequestPacket(
                0, 1u, 12u, advertiseType, nameBytes.size.toByte(), nameStr,
                versionNameBytes.size.toByte(), versionName, provideKeyType, primaryId,
                request.activeTrigger, secondaryId, deviceType, resolvableDeviceIdData, request.deviceState
        )
    }

    /**
     * The packet is serialized once to validate its size and again for sending. Anything shorter
     * than 6 bytes is rejected with PairSetupError(3, 5) before reaching the transport.
     */
    suspend fun sendBasicInfo(packet: PairingClientProvider) {
        logConnectionInfoWithTag("PairInitializationImpl", "sendBasicInfoPacket:$packet")
        val data = packet.toPayload().data

        if (data.isEmpty() || data.size < 6) {
            logger.error("Initialization error, data invalid!", null)
            throw PairSetupError(3, 5, null)
        } else {
            val payload = packet.toPayload()
            sendPairPayload(transport, payload)
        }
    }

}
