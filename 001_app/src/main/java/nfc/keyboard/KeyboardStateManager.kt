/*
 * Tracks the keyboard's pogo-pin and HID links and mirrors them into the Secure setting
 * "keyboard_connect_state" as 0–3, where 1 means pogo pin, 2 means HID and 3 means both. It then
 * drives an NFC data sync over the pogo pin or over BLE. handleNfcDeviceState runs on an IO
 * coroutine under a mutex with a 4-second timeout. It rebuilds pogoPinState and hidState from that
 * setting and prefers pogo-pin sync, using BLE only when HID is connected. updatePogoPinState and
 * updateHidState edit the setting. A pogo-pin connect queries the keyboard version, and
 * updateKeyboardVersion starts a new sync whenever that version changes. keyboardVersion is shared
 * with the sync managers through lambdas, so each one reads the current value rather than a copy.
 */
package nfc.keyboard

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.nfc.NdefRecord
import android.provider.Settings
import android.util.Log
import di.definition.DefinitionException
import app.di3.ServiceContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import app.log5.DiscLog
import app.log5.DiscLogger
import keyboard.KeyboardService
import packet.PacketCodec
import nfcsettings.TouchToggleState
import app.toggle.ToggleHolder

class KeyboardStateManager(
    torriMexRecordsProvider: () -> Result<List<NdefRecord>>
) {

    companion object {
        val LOGGER = DiscLogger("NFC-Keyboard", "KeyboardStateManager")

        /**
         * A resync is started only on a real change. For example, UNKNOWN to NEW_KB_VERSION
         * launches handleNfcDeviceState, but NEW_KB_VERSION to NEW_KB_VERSION only logs. The call
         * launches a coroutine instead of running inline, so calling it from inside a locked sync
         * cannot deadlock on the non-reentrant mutex: the new run waits until the current one
         * unlocks.
         */
        fun updateKeyboardVersion(manager: KeyboardStateManager, state: KeyboardState) {
            val oldState = manager.keyboardVersion
            manager.keyboardVersion = state
            KeyboardStateManager.LOGGER.info("set keyBoard version: " + oldState + " --> " + state)
            if (oldState != state) {
                manager.handleNfcDeviceState()
            }
        }

        // NFC Switch
        fun readNfcSwitchState(): NfcSwitchState {
            // The lazy is read right away, so the registry is queried on every call and nothing is
            // cached. A missing registration throws DefinitionException, and a failed Result reads
            // as off.
            val nfcSwitchOn = (lazy {
                ServiceContainer.registry.definitions.resolve(TouchToggleState::class.java)
                    ?: throw DefinitionException("can not resolve class: " + TouchToggleState::class.java.name)
            }.value as TouchToggleState).state.getOrDefault(false)
            if (!nfcSwitchOn) {
                LOGGER.info("getNfcSwitchState: nfc switch off!")
                return NfcSwitchState.NFC_SWITCH_OFF
            }

            // This is checked only once the touch toggle is on. Both switches must be on to return
            // NFC_SWITCH_ON.
            val quickConnectOn = (lazy {
                ServiceContainer.registry.definitions.resolve(ToggleHolder::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
            }.value as ToggleHolder).getEnabled().getOrDefault(false)
            if (!quickConnectOn) {
                LOGGER.info("getNfcSwitchState: quick connect switch off!")
                return NfcSwitchState.NFC_SWITCH_OFF
            }
            return NfcSwitchState.NFC_SWITCH_ON
        }
    }

    var keyBoardHidReceiver: BroadcastReceiver? = null

    /**
     * Resolved on the first getContext call and cached afterwards. If no Context is registered,
     * every call that needs it throws DefinitionException.
     */
    private val contextLazy: Lazy<Context> = lazy {
        (ServiceContainer.registry.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
    }

    /**
     * Given a lambda rather than a value, so it always sees the field as it is now. The same
     * instance is the BLE sync's nfcSink and feeds keyboardVersionWatcher.
     */
    internal val keyboardVersionState: KeyboardTouchedEventManager = KeyboardTouchedEventManager { this.keyboardVersion }

    private val bleSyncInstance = BleSyncNfcDataManager(
        ndefRecordsSupplier = torriMexRecordsProvider,
        onVersionSet = { updateKeyboardVersion(this@KeyboardStateManager, it) },
        versionSupplier = { keyboardVersion },
        nfcSink = keyboardVersionState
    )

    private val nfcController = PogoPinSyncNfcDataManager(torriMexRecordsProvider) {
        keyboardVersion
    }

    /**
     * Stays INVALID until handleNfcDeviceState or updatePogoPinState assigns it.
     */
    internal var pogoPinState: EventType = EventType.POGO_PIN_INVALID_STATE

    /**
     * Stays INVALID until handleNfcDeviceState or updateHidState assigns it.
     */
    internal var hidState: ConnectCallback = ConnectCallback.HID_STATE_INVALID

    internal val keyboardVersionWatcher: PogoPinController = PogoPinController(keyboardVersionState, PogoPinMacHandler(this))

    /**
     * This is read once at construction and is refreshed only through updateNfcSetting, which
     * also hands it to bleSyncInstance.
     */
    private var nfcSwitchState: NfcSwitchState = readNfcSwitchState()

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Serialises handleNfcDeviceState runs only. The coroutines launched in updatePogoPinState do
     * not take it.
     */
    private val mutex = Mutex()

    /**
     * Declared after the managers above, but they reach it only through lambdas, so its later
     * initialisation does not matter. It is reset to UNKNOWN when HID is unconnected, and also
     * when both links are down.
     */
    internal var keyboardVersion = KeyboardState.UNKNOWN

    internal fun getContext(): Context {
        return contextLazy.value
    }

    /**
     * A missing setting reads as 0. Any value outside 0–3 is logged and returned as -1, which the
     * callers treat as neither link connected.
     */
    fun getConnectState(): Int {
        return when (Settings.Secure.getInt(this.getContext().getContentResolver(), "keyboard_connect_state", 0)) {
            0 -> {
                LOGGER.info("pogo pin unconnected, hid unconnected")
                0
            }
            1 -> {
                LOGGER.info("pogo pin connected, hid unconnected")
                1
            }
            2 -> {
                LOGGER.info("pogo pin unconnected, hid connected")
                2
            }
            3 -> {
                LOGGER.info("pogo pin connected, hid connected")
                3
            }
            else -> {
                LOGGER.error("get Connect State error", null)
                -1
            }
        }
    }

    fun getStateSnapshot(): ConnectionState {
        return ConnectionState(pogoPinState, hidState)
    }

    fun handleNfcDeviceState() {
        // Returns at once. Callers do not wait for the sync and get no result from it.
        coroutineScope.launch {
            val lockHolder = mutex
            // Locks before the try so that the finally only unlocks a mutex this coroutine
            // actually holds.
            lockHolder.lock()
            try {
                try {
                    // When the timeout expires it throws TimeoutCancellationException, which is an
                    // Exception. The outer catch logs it, and the finally still unlocks.
                    withTimeout(4000L) {
                        // The scope is passed as the listener of whichever sync runs, and it
                        // receives onSyncResult.
                        val syncedState = DeviceSpecMessage(this)

                        LOGGER.info("handle Nfc DeviceState start")

                        // The setting is decoded separately for each link. For example, 3 sets
                        // both links connected, 1 sets only the pogo pin, and -1 sets neither.
                        val pogoPinConnectState = getConnectState()
                        pogoPinState = if (pogoPinConnectState == 1 || pogoPinConnectState == 3) {
                            EventType.POGO_PIN_CONNECTED_STATE
                        } else {
                            EventType.POGO_PIN_UNCONNECTED_STATE
                        }
                        val hidConnectState = getConnectState()
                        hidState = if (hidConnectState == 2 || hidConnectState == 3) {
                            ConnectCallback.HID_STATE_CONNECTED
                        } else {
                            ConnectCallback.HID_STATE_UNCONNECTED
                        }

                        LOGGER.info("current PogoPin State is: " + pogoPinState + ", current Hid State is " + hidState)

                        // A connected pogo pin wins. The early return skips the BLE path even when
                        // HID is also connected.
                        when (getStateSnapshot().pogoPinState) {
                            EventType.POGO_PIN_CONNECTED_STATE -> {
                                LOGGER.info("PogoPin state is connected")
                                pogoPinSyncNfcData(syncedState)
                                return@withTimeout
                            }
                            EventType.POGO_PIN_UNCONNECTED_STATE -> LOGGER.info("PogoPin State: " + getStateSnapshot().pogoPinState + ", currentState hidState: " + getStateSnapshot().hidState)
                            else -> LOGGER.info("PogoPin state is invalid")
                        }

                        when (getStateSnapshot().hidState) {
                            ConnectCallback.HID_STATE_CONNECTED -> {
                                //get NFC device info from local
                                updateNfcSetting(readNfcSwitchState())
                                // A null setting becomes empty and is skipped below. Errors from
                                // the adapter, such as a malformed address, fall into the catch
                                // and are logged.
                                val nfcMacAddress =
                                    Settings.Secure.getString(getContext().contentResolver, "ble_mac_address") ?: ""
                                if (nfcMacAddress.length > 0) {
                                    try {
                                        val bluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                                            .getRemoteDevice(nfcMacAddress)

                                        if (bluetoothDevice != null) {
                                            bleSyncInstance.connectAndSync(
                                                getContext(),
                                                bluetoothDevice,
                                                syncedState
                                            )
                                        }

                                    } catch (e: Exception) {
                                        LOGGER.error("ble sync data error. e=" + e.message, null)
                                    }
                                } else {
                                    LOGGER.info("ble mac address is empty")
                                }
                            }
                            ConnectCallback.HID_STATE_UNCONNECTED -> {
                                LOGGER.info("bleState state is unconnected")
                                // HID is down and the pogo pin is not connected here, so the
                                // version is forgotten until the keyboard reports it again.
                                keyboardVersion = KeyboardState.UNKNOWN
                            }
                            else -> LOGGER.error("bleState state is invalid", null)
                        }
                    }
                } catch (e: Exception) {
                    // Failures, including the timeout, are only logged and never rethrown to the
                    // caller.
                    val message = "Error in handleNfcDeviceState: ${e.message}"
                    DiscLog.logErrorWithTag("KeyboardStateManager", "-- NFC-Keyboard -- $message")
                }
            } finally {
                lockHolder.unlock()
            }
        }
    }

    suspend fun pogoPinSyncNfcData(
        listener: DeviceSpecMessage?
    ) {
        // Refreshes the cached switch state because the sync below reads nfcSwitchState.
        updateNfcSetting(readNfcSwitchState())

        // The result is unused. The call only forces the context to resolve, so it throws here if
        // none is registered.
        getContext()
        val pogoPinResult = nfcController.handlePogoPinSyncData(nfcSwitchState)

        // After a failed write, up to three retries follow with delays of 200, 400 and 600 ms, 1.2
        // s in all, which fits inside the 4-second timeout of handleNfcDeviceState.
        if (!pogoPinResult) {
            var retryCount = 0
            while (retryCount < 3) {
                retryCount++
                delay(200L * retryCount)
                getContext()
                val retryResult = nfcController.handlePogoPinSyncData(nfcSwitchState)
                LOGGER.info("pogopin retry write status is " + retryResult)
                if (retryResult) {
                    // A successful retry reports true, disconnects GATT and returns here.
                    listener?.onSyncResult(true)
                    bleSyncInstance.disconnectGatt()
                    return
                }
            }

        }
        // Reached on the first attempt's success, which reports true, or after all three retries
        // fail, which reports false. Either way the GATT connection is dropped.
        listener?.onSyncResult(pogoPinResult)
        bleSyncInstance.disconnectGatt()
    }

    fun setConnectState(state: Int) {
        LOGGER.info("set Connect State: $state")
        // Writes the raw value with no range check, so callers must pass one of the 0–3 codes.
        Settings.Secure.putInt(this.getContext().getContentResolver(), "keyboard_connect_state", state)
    }

    fun updateKeyboardConnectSetting() {
        // Uses the in-memory fields, not the setting. It writes 1 to a separate key if either link
        // is up, and 0 otherwise.
        val updatedContext = getContext()
        val isConnected = when (getStateSnapshot().hidState) {
            ConnectCallback.HID_STATE_CONNECTED -> true
            else -> false
        }
        val pinConnected = when (getStateSnapshot().pogoPinState) {
            EventType.POGO_PIN_UNCONNECTED_STATE -> false
            EventType.POGO_PIN_CONNECTED_STATE -> true
            else -> false
        }
        val state = isConnected || pinConnected
        val value = if (state) 1 else 0

        DiscLog.logErrorWithTag("KeyboardConnectStateUtils", "updateKeyboardConnectSetting, state: " + state + ", value: " + value)
        Settings.Secure.putInt(updatedContext.getContentResolver(), "key_settings_keyboard_connect_state", value)

    }

    fun updateHidState(state: ConnectCallback) {
        LOGGER.info("update Current KeyBoard hid State to KeyBoardHidState: $state")
        // Any value other than the two known states is stored as INVALID.
        hidState = when (state) {
            ConnectCallback.HID_STATE_CONNECTED -> ConnectCallback.HID_STATE_CONNECTED
            ConnectCallback.HID_STATE_UNCONNECTED -> ConnectCallback.HID_STATE_UNCONNECTED
            else -> ConnectCallback.HID_STATE_INVALID
        }

        // Sets or clears only the HID part of the code and keeps the pogo-pin part. For example, 1
        // becomes 3 on connect and 3 becomes 1 on disconnect. A code already in the target state,
        // or -1, is left untouched.
        when (state) {
            ConnectCallback.HID_STATE_CONNECTED -> when (getConnectState()) {
                0 -> setConnectState(2)
                1 -> setConnectState(3)
            }
            ConnectCallback.HID_STATE_UNCONNECTED -> when (getConnectState()) {
                2 -> setConnectState(0)
                3 -> setConnectState(1)
            }
            else -> LOGGER.error("hid state is invalid", null)
        }
        // Losing HID also drops any open BLE GATT connection.
        if (state == ConnectCallback.HID_STATE_UNCONNECTED) {
            bleSyncInstance.disconnectGatt()
        }
    }

    fun updateNfcSetting(nfcSwitchState: NfcSwitchState) {
        this.nfcSwitchState = nfcSwitchState
        bleSyncInstance.nfcSwitchState = this.nfcSwitchState
        LOGGER.info("update nfc setting value: $nfcSwitchState, ble sync currentNfcSwitchState is ${this.nfcSwitchState}")
    }

    fun updatePogoPinState(event: EventType) {

        // Sets or clears the pogo-pin part in the same way: 0 becomes 1 and 2 becomes 3 on
        // connect, while 1 becomes 0 and 3 becomes 2 on disconnect.
        when (event) {
            EventType.POGO_PIN_CONNECTED_STATE -> when (getConnectState()) {
                0 -> setConnectState(1)
                2 -> setConnectState(3)
                else -> LOGGER.error("pogo pin already connected, return", null)
            }
            EventType.POGO_PIN_UNCONNECTED_STATE -> when (getConnectState()) {
                1 -> setConnectState(0)
                3 -> setConnectState(2)
                else -> LOGGER.error("pogo pin already unconnected, updatePogoPinStateToSetting failed", null)
            }
            else -> LOGGER.error("pogo pin state is invalid", null)
        }

        // The field is updated after the setting, even when the transition above was rejected.
        pogoPinState = event
        when (event) {
            EventType.POGO_PIN_CONNECTED_STATE -> {
                coroutineScope.launch {
                    // Waits one second after the pin connects before querying the version. The
                    // sync starts only later, through updateKeyboardVersion.
                    delay(1000L)
                    val manager = this@KeyboardStateManager
                    val syncManager = manager.nfcController
                    val pogoPinManager = syncManager.getPogoPinManager()
                    // With no pogo-pin manager the version is null, which falls through to -1
                    // below.
                    val version: Int? = if (pogoPinManager != null) {
                        val channel = KeyboardService.instance
                        Log.i("tn_kb_app", "getNFCSoftwareVersion")
                        // Version query: command 56 answered by 57, version byte at index 4
                        val response = if (channel.control != null) {
                            channel.sendAndReceive(PacketCodec.encode(56, byteArrayOf(9, 1, 1)))
                        } else {
                            null
                        }
                        // A missing response, one shorter than five bytes, or one whose header
                        // bytes don't match yields -1.
                        val softwareVersion: Byte = if (response != null && response.size >= 3
                            && response[0] == 57.toByte() && response[2] == 9.toByte() && response.size >= 5
                        ) {
                            response[4]
                        } else {
                            -1
                        }
                        softwareVersion.toInt()
                    } else {
                        null
                    }
                    syncManager.log.info("getKeyBoardVersion: " + version)
                    val versionCode = version ?: -1
                    // Only a version byte of 1 gives NEW_KB_VERSION. A value of 0, a failed query
                    // (-1) or any other value gives OLD_KB_VERSION.
                    updateKeyboardVersion(
                        manager, when (versionCode) {
                            0 -> KeyboardState.OLD_KB_VERSION
                            1 -> KeyboardState.NEW_KB_VERSION
                            else -> KeyboardState.OLD_KB_VERSION
                        }
                    )
                }
            }
            else -> {
                // On a disconnect or an invalid event, the resync runs only if HID is still
                // connected, so the data can go over BLE instead.
                if (getStateSnapshot().hidState == ConnectCallback.HID_STATE_CONNECTED) {
                    handleNfcDeviceState()
                }
            }
        }

        coroutineScope.launch {
            // This check runs in its own coroutine and reads the fields when it runs, so it can
            // see values set after this call.
            if (pogoPinState == EventType.POGO_PIN_UNCONNECTED_STATE && hidState == ConnectCallback.HID_STATE_UNCONNECTED) {
                DiscLog.logWarningWithTag("KeyboardStateManager", "-- NFC-Keyboard -- resetNfcKeyBoardVersion")
                keyboardVersion = KeyboardState.UNKNOWN
            }
        }
    }
}
