package com.oplus.peldato.discovery.adapter.nfc

import nfc.advertise.AdvertiseListener
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import nfc.apdu.ApduProcessor
import apdu.TypeAReaderChain
import apdu.TypeASimulationChain
import apdu.TypeFReaderChain
import apdu.TypeFSimulationChain
import nfc.config.NfcRegConfig
import app.contract.DeviceType2 as DeviceType
import app.contract.DeviceTypes
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.contract.ServiceInfo2 as ServiceInfo
import nfc.crypto.Decryptor
import nfc.crypto.Encryptor
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.hex.bytesToHex
import app.hex.concat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import share.compat.NfcMode
import mode.NfcType
import dalvelia.NdefRecord2
import dalvelia.DalveLiaCodec
import nfc4.IosNfcDiscoveryManager
import nfc4.NfcChainCallbackJob
import nfc4.DalveLiaHandler.logger
import nfc.DalveLia
import nfc.PacketHandler
import nfc.keyboard.AndroidKeyboardNfcAdapter
import app.nfc2.NfcScanner
import sysevent.SysEventTopic
import touch.availability.TouchInteractionChecker
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adapter for NFC touch discovery. On a PAD, advertising, discovery start and receiver
 * registration go to padAdapter. Other devices keep adverts here and build packets from NDEF reads
 * and APDU exchanges.
 */
class AndroidNfcAdapter: AdvertiseListener, NfcScanner {

    private val padAdapter = AndroidKeyboardNfcAdapter()

    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Adverts keyed by service name. A second startAdvertise with the same name replaces the
     * earlier config.
     */
    private val advertises = HashMap<String, NfcRegConfig>()
    internal val packetReceivers = mutableSetOf<PacketHandler>()
    /**
     * Volatile because processApduDiscovery sets it and processAway clears it from the broadcast
     * receiver.
     */
    @Volatile
    internal var apduChain: ApduProcessor? = null
    /**
     * The last packet dispatched to receivers. It is handed to handlePacket when the tag leaves,
     * then cleared.
     */
    internal var lastPacket: DalveLia? = null

    init {
        // Resolved lazily inside init. A container without a Context throws DefinitionException
        // and construction fails.
        val context by lazy {
            ServiceContainer.root.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // 进程匹配
        if (context.packageName == Application.getProcessName()) {
            // 注册标签离开广播 配合撤离场景处理
            context.registerReceiver(
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        if (intent?.action == "com.oplus.nfc.action.TAG_DISCONNECTED") {
                            logger.info("receive tag away broadcast")
                            processAway()
                        }
                    }
                },
                IntentFilter().apply {
                    addAction("com.oplus.nfc.action.TAG_DISCONNECTED")
                },
                "com.oplus.permission.safe.CONNECTIVITY",
                null,
                Context.RECEIVER_EXPORTED
            )
        }
    }

    /**
     * System event topics watched while at least one advert is active. Any of them re-encodes
     * every advert's service data and refreshes the iOS discovery state.
     */
    val deviceTypes = listOf(
        SysEventTopic.TYPE_BOOTED_USER_BOOTED, SysEventTopic.TYPE_BOOTED_USER_BOOTED_SUCCESS,
        SysEventTopic.TYPE_BOOTED_USER_PRESENT, SysEventTopic.TYPE_BOOTED_USER_PRESENT_SUCCESS,
        SysEventTopic.TYPE_AUTHED_ACCOUNT_LOGIN, SysEventTopic.TYPE_AUTHED_ACCOUNT_LOGIN_STATE_SUCCESS,
        SysEventTopic.TYPE_ADDED_ACCOUNT_CHANGED, SysEventTopic.TYPE_ADDED_ACCOUNT_CHANGED_SUCCESS,
        SysEventTopic.TYPE_UNKNOW_SCREEN_OFF, SysEventTopic.TYPE_SCREEN_ON,
        SysEventTopic.TYPE_SCREEN_LOCK,
    )

    private val advertising = AtomicBoolean(false)

    fun getAdvertiseData(): ByteArray {
        // Returns the tap_share_ios extra bytes. Without them it returns an empty array, which
        // IosHostApduService treats as no data.
        advertises["tap_share_ios"]?.info?.extraBytes?.let { return it }
        // 无广播数据时返回空
        val empty = ByteArray(0)
        logger.info("getAdvertiseData: tap_share_ios, ${empty.bytesToHex()}")
        return empty
    }

    /**
     * Synchronized so storing the advert and flipping the advertising flag happen together.
     */
    @Synchronized
    override fun startAdvertise(config: NfcRegConfig) {
        if (DeviceTypes.getLocalDeviceType() == DeviceType.PAD) {
            padAdapter.startAdvertise(config)
            return
        }

        logger.info("startAdvertise: $config")
        val serviceInstance = config.info.service.serviceInstance as ServiceInfo
        val serviceName = serviceInstance.serviceName
        // Service data is re-encoded before storing, and again on every watched system event.
        config.info = DalveLiaCodec.updateServiceData(config.info)
        this.advertises[serviceName] = config
        updateDiscoveryState()
        // 注册广播监听
        if (advertising.compareAndSet(false, true)) {
            val eventBus by lazy {
                ServiceContainer.root.definitions.resolve(EventBusRegistry::class.java)
                    ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
            }
            deviceTypes.forEach { deviceType ->
                eventBus.register(deviceType) { _, event ->
                    logger.debug("observe device state change: ${event.topic}")
                    advertises.forEach { (_, adv) ->
                        adv.info = DalveLiaCodec.updateServiceData(adv.info)
                    }
                    updateDiscoveryState()
                }
            }
        }
    }

    @Synchronized
    override fun stopAdvertise(config: NfcRegConfig) {
        if (DeviceTypes.getLocalDeviceType() == DeviceType.PAD) {
            padAdapter.stopAdvertise(config)
            return
        }
        val serviceName = (config.info.service.serviceInstance as ServiceInfo).serviceName
        logger.info("stopAdvertise: $config")
        advertises.remove(serviceName)
        updateDiscoveryState()
        // 取消注册广播监听
        if (advertises.isEmpty() && advertising.compareAndSet(true, false)) {
            val eventBus by lazy {
                ServiceContainer.root.definitions.resolve(EventBusRegistry::class.java)
                    ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
            }
            deviceTypes.forEach { deviceType ->
                eventBus.unregister(deviceType)
            }
        }
    }

    override fun start() {
        logger.info("startDiscovery: ")
        if (DeviceTypes.getLocalDeviceType() == DeviceType.PAD) {
            padAdapter.start()
        }
    }

    var iosDiscoveryJob: Job? = null
    fun processDiscovery(serviceName: String, message: NdefMessage) {
        logger.info("onDiscovery: serviceName=$serviceName message=$message")

        val isTouchInteractionAvailable = TouchInteractionChecker.isTouchInteractionAvailable()
        if (!isTouchInteractionAvailable) {
            logger.error("touch interaction unavailable, return")
            return
        }

        // ios 发现
        when(serviceName) {
            "tap_share_ios" -> {
                // Dispatch happens 400 ms later on the background scope, so this method returns
                // before receivers see the packet.
                iosDiscoveryJob?.cancel()
                iosDiscoveryJob = scope.launch {
                    delay(400)
                    val payload = message.toByteArray()
                    DalveLia(
                        deviceType = DeviceType.PHONE,
                        data = payload,
                        serviceName = "tap_share_ios",
                        roleIntent = 1,
                    ).also {
                        lastPacket = it

                        // 通知所有监听者
                        packetReceivers.forEach { receiver ->
                            receiver.dispatchPacket(it)
                        }
                    }
                }
            }

            "tap_share" -> {
                // 如果当前 NDEF 包含多条荷载则直接找到指定格式的荷载
                val ptcTouchRec = message.records.let { recs ->
                    if (recs.isNullOrEmpty()) {
                        logger.error("empty ndef record.")
                        return
                    }
                    try {
                        // Only the first record with MIME type app/ptctouch is used. If none
                        // exists, nothing is dispatched and lastPacket keeps its previous value.
                        recs.first {
                            it.toMimeType() == "app/ptctouch"
                        }
                    } catch (e: NoSuchElementException) {
                        logger.error("have not ptc mimeType")
                        return
                    }
                }

                val fullPayload = ptcTouchRec.payload
                // The payload needs a version byte plus at least one body byte. For example, [03,
                // AA, BB] gives version 3 and encData [AA, BB].
                if (fullPayload.size <= 1) {
                    logger.error("processNdefMessage: ndef payload size invalid: ${fullPayload.size}")
                    return
                }

                // 首字节为版本, 其余为 body
                val version = fullPayload[0]
                val encData = fullPayload.copyOfRange(1, fullPayload.size)

                // 数据解密
                val data = Decryptor.instance.decrypt(encData)

                // Versions above 3 dispatch nothing and clear lastPacket, so a later tag-away
                // broadcast delivers nothing.
                if ((version.toInt() and 0xFF) <= 3) {
                    // The version byte is put back in front of the decrypted body before decoding.
                    // If decoding fails, the packet is still dispatched with an empty deviceId,
                    // accountHash and protocolDeviceId.
                    val ndefs = DalveLiaCodec.decodeNdef(concat(version, data)).getOrNull()
                    // The first string record gives deviceId, the first data record gives
                    // accountHash, and the first blob record gives protocolDeviceId.
                    val deviceId = ndefs?.firstNotNullOfOrNull { rec ->
                        if (rec is NdefRecord2.StringPayload) rec else null
                    }?.payload?.let {
                        it.decodeToString()
                    } ?: ""
                    val accountHash = ndefs?.firstNotNullOfOrNull { rec ->
                        if (rec is NdefRecord2.DataPayload) rec else null
                    }?.payload ?: ByteArray(0)
                    val protocolDeviceId = ndefs?.firstNotNullOfOrNull { rec ->
                        if (rec is NdefRecord2.BlobPayload) rec else null
                    }?.payload ?: ByteArray(0)
                    DalveLia(
                        deviceType = DeviceType.PAD,
                        version = version.toInt(),
                        data = data,
                        deviceId = deviceId,
                        protocolDeviceId = protocolDeviceId,
                        accountHash = accountHash,
                        roleIntent = 0,
                    ).also {
                        lastPacket = it
                        // 通知所有监听者
                        logger.info("processNdefMessage: packet=${it.toString()}, listener=$packetReceivers")
                        packetReceivers.forEach { receiver ->
                            receiver.dispatchPacket(it)
                        }
                    }
                } else {
                    lastPacket = null
                }
            }
        }
    }

    /**
     * Receivers are kept in a set, so an equal handler registered twice gets each packet once.
     */
    override fun register(packetReceiver: PacketHandler) {
        if (DeviceTypes.getLocalDeviceType() == DeviceType.PAD) {
            padAdapter.register(packetReceiver)
            return
        }
        logger.info("addPacketReceiver: $packetReceiver")
        packetReceivers.add(packetReceiver)
    }

    /**
     * Mode 0 is card simulation and mode 1 is reader. Type 0 is Type A and type 1 is Type F.
     * Returns an empty array when touch interaction is unavailable, the mode is unknown, or no
     * chain can be built.
     */
    fun processApduDiscovery(
        nfcMode: Int, receivedPayload: ByteArray, nfcType: Int, needPayload: Boolean
    ): ByteArray {
        // mode类型匹配
        val nfcMode = when (nfcMode) {
            0 -> NfcMode.SIMULATION_CARD
            1 -> NfcMode.READER
            else -> NfcMode.UNKNOWN
        }
        // type类型匹配
        val nfcType = when (nfcType) {
            0 -> NfcType.TYPE_A
            1 -> NfcType.TYPE_F
            else -> NfcType.UNKNOWN
        }

        logger.info("processApduDiscovery: nfcMode=$nfcMode, nfcType=$nfcType, needPayload=$needPayload, receivedPayload=${receivedPayload.bytesToHex()}")

        val isTouchInteractionAvailable = TouchInteractionChecker.isTouchInteractionAvailable()
        if (!isTouchInteractionAvailable) {
            logger.error("touch interaction unavailable, return empty")
            return ByteArray(0)
        }

        // 未枚举的特征直接返回空
        if (nfcMode == NfcMode.UNKNOWN) {
            logger.error("nfcMode status error")
            return ByteArray(0)
        }

        var chain = apduChain
        // 查看是否复用
        val isReuse = if (chain != null && chain.cardProfile == nfcMode && chain.type == nfcType) {
            true
        } else {
            chain?.let {
                logger.warn("current NfcApduChain is not collect, need reset")
                chain = null
            }
            false
        }

        if (!isReuse) {
            // 初始化
            val shareAdv = advertises["tap_share"]
            val shareExtra = shareAdv?.info?.extraBytes
            val dataResult: Result<DalveLia> =
                if (shareAdv == null || shareExtra == null || shareExtra.size <= 1) {
                    Result.failure(
                        ServiceException(ErrorCode.INTERNAL_ERROR, "local adv data is empty")
                    )
                } else {
                    val version = shareExtra[0]
                    if (version <= 3) {
                        val data = shareExtra.copyOfRange(1, shareExtra.size)
                        val serviceName = shareAdv.info.domain.key
                        Result.success(
                            DalveLia(
                                deviceType = DeviceTypes.getLocalDeviceType(),
                                version = version.toInt(),
                                data = data,
                                deviceId = serviceName
                            )
                        )
                    } else {
                        Result.failure(ServiceException(
                            ErrorCode.INTERNAL_ERROR, "nfc data version invalid"
                        ))
                    }
                }

            // The wire payload is the version byte followed by the encrypted data. For example,
            // version 2 with 10 data bytes gives 1 plus the encrypted length.
            val bytePayload = dataResult.map {
                // 加密数据
                val encData = Encryptor.instance.encrypt(it.data)
                val out = concat(it.version.toByte(), encData)
                logger.info("nfc apdu packet: pre=${it.data.size}, after=${out.size}")
                out
            }.getOrDefault(ByteArray(0))

            val callback = NfcChainCallbackJob(this)

            // 按照配置(主控&被控)生成 apdu 处理类
            chain = when (nfcType) {
                NfcType.TYPE_A -> {
                    if (nfcMode == NfcMode.READER) {
                        TypeAReaderChain(scope, callback, bytePayload)
                    } else {
                        TypeASimulationChain(scope, callback, bytePayload)
                    }
                }

                NfcType.TYPE_F -> {
                    if (nfcMode == NfcMode.READER) {
                        TypeFReaderChain(scope, callback, bytePayload)
                    } else {
                        TypeFSimulationChain(scope, callback, bytePayload)
                    }
                }

                else -> {
                    logger.error("determineNfcApduDiscChain failed, unknown nfc type:$nfcType")
                    null
                }
            }
        }

        // Stored even when null, so an unknown type with a known mode discards any earlier chain.
        apduChain = chain
        val resp = apduChain?.transformer?.invoke(receivedPayload) ?: ByteArray(0)

        logger.info("processApduDiscovery, return: ${resp.bytesToHex()}")

        return resp
    }

    /**
     * The exchange as OplusHostApduService runs it: host card emulation is Type A card simulation.
     */
    fun processApduDiscovery(validPayload: ByteArray): ByteArray =
        processApduDiscovery(0, validPayload, 0, true)

    /**
     * 处理移开动作
     */
    fun processAway() {
        logger.info("processAway")

        // On tag away, every receiver gets the last packet. Both pieces of state are then cleared,
        // so the next exchange builds a new chain.
        lastPacket?.also {
            packetReceivers.forEach { receiver ->
                receiver.handlePacket(it)
            }
        }

        lastPacket = null
        apduChain = null
    }

    private fun updateDiscoveryState() {
        // iOS discovery is on only while a tap_share_ios advert exists and touch interaction is
        // available. It is re-checked on start, stop and every watched system event.
        val enable = advertises.containsKey("tap_share_ios") && TouchInteractionChecker.isTouchInteractionAvailable()
        if (enable) {
            IosNfcDiscoveryManager.setIosNfcDiscoveryEnabled(true)
        } else {
            IosNfcDiscoveryManager.setIosNfcDiscoveryEnabled(false)
        }
    }

}
