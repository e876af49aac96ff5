/*
 * Serves the keyboard's NFC tap-share data on a tablet and forwards keyboard touch callbacks to
 * packet handlers. startAdvertise stores each config by service name and asks stateManager to
 * re-evaluate. The stateManager lambda turns the "tap_share" and "tap_share_ios" entries into NDEF
 * records. The first startAdvertise on a PAD registers the HID receiver, probes the attached input
 * devices to seed the pogo-pin and BLE HID states, starts the uevent observers and subscribes to
 * system event topics. stopAdvertise undoes that setup when the last entry is removed.
 */
package nfc.keyboard

import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.hardware.input.InputManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import app.contract.DeviceType2
import nfc.keyboard.ConnectCallback as BleHidState
import nfc.keyboard.EventType as PogoPinState
import app.contract.DeviceTypes
import app.errors.LoadException
import app.events.EventBusRegistry
import app.hex.concat
import app.log5.DiscLog
import app.log5.DiscLogger
import app.nfc2.NfcScanner
import com.oplus.pantaconnect.discovery.R
import com.oplus.peldato.discovery.adapter.nfc.keyboard.KeyboardStateReceiver as KeyboardHidReceiver
import nfc.DalveLia
import nfc.PacketHandler
import nfc.advertise.AdvertiseListener
import nfc.config.NfcRegConfig
import nfc.crypto.Encryptor
import dalvelia.DalveLiaCodec
import util.AddressFormatter
import sysevent.SysEventTopic
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 键盘模块 Android 平台实现。
 */
class AndroidKeyboardNfcAdapter :
    AdvertiseListener,
    NfcScanner,
    TouchedEventListener {
    private val logger = DiscLogger("NFC-Keyboard", "AndroidKeyboardNfcAdapter")
    /**
     * Guards setup and teardown. The first startAdvertise flips it from false to true, and
     * stopAdvertise flips it back once no entries remain, so each runs once per cycle.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Advertised configs keyed by service name. A repeated name replaces the earlier config, and
     * the record builder and onReset read the "tap_share" and "tap_share_ios" keys.
     */
    private val advertisedEntries = ConcurrentHashMap<String, NfcRegConfig>()


    /**
     * Record source for KeyboardStateManager. It yields the records built from whichever tap-share
     * entries are present, or a failed Result with LoadException when neither entry yields a
     * record.
     */
    private val stateManager: KeyboardStateManager = KeyboardStateManager {
        val records = ArrayList<NdefRecord>()
        advertisedEntries["tap_share"]?.info?.payload?.let { torriMexData ->
            var data = torriMexData
            val firstByte = data[0]
            // The version byte is 3 for a keyboard reporting NEW_KB_VERSION and 1 for any other
            // version; the payload must hold at least one byte, since data[0] is read unchecked.
            val version = if (stateManager.keyboardVersion == KeyboardState.NEW_KB_VERSION) 3 else 1
            // 首字节不大于 3 时，以版本号替换首字节并加密其余数据
            if (firstByte <= 3) {
                // Byte is signed, so first bytes 0x80 to 0xFF also pass the check. Example: [0x02,
                // a, b] on a new-version keyboard becomes [0x03] followed by the encryption of [a,
                // b], while a payload starting with 0x05 is sent unchanged.
                data = concat(version.toByte(), Encryptor.instance.encrypt(data.copyOfRange(1, data.size)))
            }
            records.add(NdefRecord.createMime("app/ptctouch", data))
        }
        advertisedEntries["tap_share_ios"]?.info?.payload?.let { iosData ->
            NdefMessage(iosData).records.getOrNull(0)?.let { records.add(it) }
        }
        if (records.isEmpty()) {
            Result.failure<List<NdefRecord>>(LoadException("empty record list"))
        } else {
            Result.success<List<NdefRecord>>(records)
        }
    }
    /**
     * Resolved on first access through KeyboardAdapterResolver, during either setup or teardown.
     * That access throws DefinitionException if no registry is registered.
     */
    private val keyboardDriverLazy: EventBusRegistry by lazy(KeyboardAdapterResolver)
    private val keyboardTypes = listOf(
        SysEventTopic.Topic91.instance,
        SysEventTopic.Topic90.instance,
        SysEventTopic.Topic107.instance,
        SysEventTopic.Topic106.instance,
        SysEventTopic.Topic116.instance,
        SysEventTopic.Topic115.instance,
        SysEventTopic.Topic28.instance,
        SysEventTopic.Topic27.instance,
        SysEventTopic.Topic0.instance,
        SysEventTopic.Topic1.instance,
    )
    /**
     * A plain, non-concurrent set. register adds to it, and onTouched and onReset iterate over it.
     */
    private val packetReceivers = mutableSetOf<PacketHandler>()

    /**
     * Each handler receives, through handlePacket, a packet with the current keyboard version and
     * no payload; onReset uses dispatchPacket instead.
     */
    override fun onTouched() {
        logger.info("keyboard nfc away")
        packetReceivers.forEach { it.handlePacket(DalveLia(
            deviceType = DeviceType2.PHONE,
            version = stateManager.keyboardVersion.version,
            roleIntent = 1
        ))
        }
    }

    override fun stopAdvertise(config: NfcRegConfig) {
        logger.info("stopAdvertise: $config")
        val configKey = config.info.serviceInstance.serviceInfo.serviceName
        // Only removing an entry that was present triggers a re-evaluation.
        if (advertisedEntries.remove(configKey) != null) {
            stateManager.handleNfcDeviceState()
        }
        // Teardown needs both an empty map and a flag set by an earlier setup, so a later
        // startAdvertise sets everything up again.
        if (advertisedEntries.isEmpty() && initialized.compareAndSet(true, false)) {
            logger.info("deInit: ")
            DiscLog.info("KeyboardStateManager", "-- NFC-Keyboard -- unRegisterKeyboardHidReceiver")
            // The receiver stays on stateManager after being unregistered and is reused at the
            // next setup.
            val context = stateManager.getContext()
            if (context != null) {
                val receiver = stateManager.keyBoardHidReceiver
                if (receiver != null) {
                    context.unregisterReceiver(receiver)
                }
            }
            val uEventObserver = stateManager.keyboardVersionWatcher
            if (DeviceTypes.getLocalDeviceType() == DeviceType2.PAD && uEventObserver.started.compareAndSet(true, false)) {
                DiscLog.info("KeyboardUEventObserver", "-- NFC-Keyboard -- deInit uevent observer")
                uEventObserver.kbObserver.stopObserving()
                uEventObserver.touchObserver.stopObserving()
            }
            logger.info("stopObservingDeviceState")
            val driver = keyboardDriverLazy
            keyboardTypes.forEach { eventType -> driver.unregister(eventType) }
        }
    }

    override fun start() {
        logger.info("startDiscovery: ")
        stateManager.keyboardVersionState.listeners.add(this)
    }

    override fun onReset() {
        logger.info("keyboard nfc onTouching")
        // The iOS payload is attached only while a "tap_share_ios" entry is advertised; otherwise
        // the packet carries just the device type, the version and the role.
        packetReceivers.forEach { handler ->
            val iosConfig = advertisedEntries["tap_share_ios"]
            if (iosConfig != null) {
                handler.dispatchPacket(DalveLia(
                    deviceType = DeviceType2.PHONE,
                    version = stateManager.keyboardVersion.version,
                    data = iosConfig.info.payload,
                    serviceName = "tap_share_ios",
                    roleIntent = 1
                ))
            } else {
                handler.dispatchPacket(DalveLia(
                    deviceType = DeviceType2.PHONE,
                    version = stateManager.keyboardVersion.version,
                    roleIntent = 1
                ))
            }
        }
    }

    override fun register(callback: PacketHandler) {
        logger.info("addPacketReceiver: ")
        packetReceivers.add(callback)
    }

    override fun startAdvertise(config: NfcRegConfig): Unit  {
        logger.info("startAdvertise: $config")
        val configKey = config.info.serviceInstance.serviceInfo.serviceName
        var shouldEvaluate = true
        // A repeated "tap_share" advertise still replaces the stored entry below; only the
        // re-evaluation at the end is skipped.
        if (configKey == "tap_share" && advertisedEntries.containsKey(configKey)) {
            logger.warn("tap_share already advertised, ignore update keyboard data", null)
            shouldEvaluate = false
        }
        val info = config.info
        val serviceName = info.serviceInstance.serviceInfo.serviceName
        // Every stored config passes through the codec first, and the event handlers below run it
        // again on each system event.
        config.info = DalveLiaCodec.updateServiceData(info)
        advertisedEntries[serviceName] = config
        // compareAndSet runs first, so on a non-PAD device the flag still becomes true while none
        // of this setup runs.
        if (initialized.compareAndSet(false, true) && DeviceTypes.getLocalDeviceType() == DeviceType2.PAD) {
            logger.info("init: ")
            val log = KeyboardStateManager.LOGGER
            log.info("registerKeyBoardBleListener start")
            if (stateManager.keyBoardHidReceiver == null) {
                log.info("keyBoardHidHostReceiver is null, create keyBoardHidHostReceiver")
                stateManager.keyBoardHidReceiver = KeyboardHidReceiver(stateManager)
            }
            val filter = IntentFilter("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
            stateManager.getContext().registerReceiver(stateManager.keyBoardHidReceiver, filter)
            log.info("checkKbCurrentState")
            val manager = stateManager.getContext().getSystemService("input") as InputManager
            val inputDeviceIds = manager.inputDeviceIds
            // Both states start unconnected, and the loop can only raise them to connected.
            var pogoState = PogoPinState.POGO_PIN_UNCONNECTED_STATE
            var bleHidState = BleHidState.HID_STATE_UNCONNECTED
            if (inputDeviceIds != null) {
                for (deviceId in inputDeviceIds) {
                    val inputDevice = manager.getInputDevice(deviceId) ?: continue
                    val productId = inputDevice.productId
                    val vendorId = inputDevice.vendorId
                    // 通过反射判断同名已配对蓝牙设备是否已连接，取其地址
                    val address: String? = try {
                        // getDefaultAdapter returns null on devices without Bluetooth. The
                        // resulting exception, like any failure of the reflective call, is caught
                        // and leaves the address null.
                        val device = BluetoothAdapter.getDefaultAdapter().bondedDevices
                            .firstOrNull { it.name == inputDevice.name }
                        if (device != null) {
                            val declaredMethod = device.javaClass.getDeclaredMethod("isConnected")
                            declaredMethod.isAccessible = true
                            if (declaredMethod.invoke(device) as Boolean? == true) {
                                device.address
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        log.info("getBluetoothAddress error:" + e.message)
                        null
                    }
                    log.info("checkKbCurrentState: name = " + inputDevice.name + ", bluetoothAddress = "
                            + AddressFormatter.mask(address))
                    // 按产品/厂商 ID 区分带触控与不带触控的键盘
                    if (productId == 14441 && vendorId == 8921) {
                        // Only names listed in pogopin_keyboard_name count. Example: a listed
                        // keyboard with a connected address sets BLE HID connected, and a second
                        // listed one without an address sets the pogo pin connected. A second one
                        // that also has an address would instead set the pogo pin connected.
                        val name = inputDevice.name
                        if (stateManager.getContext().resources.getStringArray(R.array.pogopin_keyboard_name).contains(name)) {
                            if (!address.isNullOrEmpty()) {
                                if (bleHidState == BleHidState.HID_STATE_CONNECTED) {
                                    pogoState = PogoPinState.POGO_PIN_CONNECTED_STATE
                                } else {
                                    bleHidState = BleHidState.HID_STATE_CONNECTED
                                }
                            } else {
                                pogoState = PogoPinState.POGO_PIN_CONNECTED_STATE
                            }
                        }
                    } else if (productId == 14440 && vendorId == 8921) {
                        // Any device with this product and vendor pair sets the pogo pin connected
                        // without a name check.
                        pogoState = PogoPinState.POGO_PIN_CONNECTED_STATE
                        log.info("checkKbCurrentState: KB_PID_WITHOUT_TOUCH")
                    }
                }
            }
            log.info("checkKbCurrentState: pogoState = $pogoState, bleHidState = $bleHidState")
            // Both states are set before updateKeyboardConnectSetting runs.
            stateManager.updateHidState(bleHidState)
            stateManager.updatePogoPinState(pogoState)
            stateManager.updateKeyboardConnectSetting()
            val uEventObserver = stateManager.keyboardVersionWatcher
            if (DeviceTypes.getLocalDeviceType() == DeviceType2.PAD && uEventObserver.started.compareAndSet(false, true)) {
                DiscLog.info("KeyboardUEventObserver", "-- NFC-Keyboard -- init uevent observer")
                uEventObserver.touchObserver.startObserving("DEVPATH=/devices/virtual/pogopin_nfc/pogo_keyboard_nfc")
                uEventObserver.kbObserver.startObserving("DEVPATH=/devices/virtual/pogopin/pogo_keyboard")
            }
            logger.info("startObservingDeviceState")
            val driver = keyboardDriverLazy
            // Each system event re-encodes every stored config before stateManager re-evaluates,
            // so the rebuilt records use fresh service data.
            keyboardTypes.forEach { eventType ->
                driver.register(eventType) { _, event ->
                    logger.debug("observe device state change: ${event.topic}")
                    advertisedEntries.forEach { (_, config) ->
                        config.info = DalveLiaCodec.updateServiceData(config.info)
                    }
                    stateManager.handleNfcDeviceState()
                }
            }
        }
        if (shouldEvaluate) {
            stateManager.handleNfcDeviceState()
        }
    }
}
