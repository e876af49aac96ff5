/*
 * Pushes NFC settings to a keyboard over a BLE GATT connection, sending either an NFC-off command
 * or the tag's NDEF data. connectAndSync opens the connection with gattCallback, an
 * NfcGattCallback that holds this instance. If a gatt is already open, it goes straight to
 * handleNfcSwitchState. handleNfcSwitchState builds the payload from nfcSwitchState and passes it
 * to sendWriteCommand. sendWriteCommand writes through writeCharacteristic, then keeps or closes
 * the link and reports to writeResultCallback. The public gatt and characteristic fields are
 * shared state, and a write happens only when both gatt and writeCharacteristic are non-null.
 */
package nfc.keyboard

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.nfc.NdefRecord
import app.log5.DiscLogger
import app.util.AnnotationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BleSyncNfcDataManager(
    private val ndefRecordsSupplier: () -> Result<List<NdefRecord>>,
    internal val onVersionSet: (KeyboardState) -> Unit,
    private val versionSupplier: () -> KeyboardState,
    internal val nfcSink: KeyboardTouchedEventManager
) {

    internal val log = DiscLogger("NFC-Keyboard", "BleSyncNfcDataManager")

    /**
     * Starts as NFC_SWITCH_ERROR, for which handleNfcSwitchState only logs an error, so ON or OFF
     * must be set before a sync does anything.
     */
    var nfcSwitchState = NfcSwitchState.NFC_SWITCH_ERROR

    var service: BluetoothGattService? = null
    var gatt: BluetoothGatt? = null
    var writeCharacteristic: BluetoothGattCharacteristic? = null
    var notifyCharacteristic: BluetoothGattCharacteristic? = null
    var descriptor: BluetoothGattDescriptor? = null
    /**
     * Set by connectAndSync and cleared by disconnectGatt; sendWriteCommand reports each write
     * result to it.
     */
    var writeResultCallback: KeyboardConnectionListener? = null

    /**
     * Sends a version request and waits one second. If versionSupplier still reports UNKNOWN, it
     * falls back by calling onVersionSet(OLD_KB_VERSION). The wait and the fallback run even when
     * gatt is null.
     */
    private suspend fun requestKeyboardVersion(gatt: BluetoothGatt?) {
        // Check Pad version
        val cmd = byteArrayOf(0x15, 0x01, 0x01, 0x01)
        // The checksum is the sum of the unsigned bytes modulo 256, appended as a fifth byte:
        // 0x15+0x01+0x01+0x01 = 0x18, so the bytes sent are 15 01 01 01 18.
        val checkSum = (cmd.sumOf { it.toInt() and 0xFF } % 256).toByte()
        val checkCmd = cmd.copyOf(cmd.size + 1)
        checkCmd[cmd.size] = checkSum
        gatt?.let {
            val result = writeCharacteristic?.let {
                gatt.writeCharacteristic(
                    it,
                    checkCmd,
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                )
            }
            log.info("requestKeyBoardVersion: send gatt result $result")
        }
        // Anything that sets the version during this wait stops the fallback below from running.
        delay(1000)
        if (versionSupplier() != KeyboardState.UNKNOWN) {
            log.info("keyboard version already set")
        } else {
            log.info("request version timeout")
            onVersionSet(KeyboardState.OLD_KB_VERSION)
        }
    }

    private val gattCallback = NfcGattCallback(this)

    /**
     * Clearing gatt lets the next connectAndSync open a new connection, and clearing
     * writeResultCallback means a closed link reports to no one.
     */
    fun disconnectGatt() {
        if (gatt != null) {
            log.info("disconnect gatt")
            gatt?.disconnect()
            gatt?.close()
            gatt = null
            writeResultCallback = null
        }
    }

    /**
     * 主动连接 BLE 设备，写入等操作在 GATT 回调中进一步处理
     */
    @SuppressLint("MissingPermission")
    @Synchronized
    fun connectAndSync(
        context: Context,
        device: BluetoothDevice,
        listener: KeyboardConnectionListener?
    ) {
        log.info("handle Ble Sync Data")
        // With a connection already open, the state is pushed over it at once, with GATT_SUCCESS
        // passed so the ON/OFF branches do not bail out; the new listener is not stored in this
        // case.
        if (gatt != null) {
            log.error("current gatt is connecting", null)
            handleNfcSwitchState(gatt, BluetoothGatt.GATT_SUCCESS)
            return
        }
        gatt =
            device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        writeResultCallback = listener
    }

    /**
     * 发送命令给键盘
     */
    @SuppressLint("MissingPermission", "NewApi")
    fun sendWriteCommand(data: ByteArray, gatt: BluetoothGatt?, isNfcDisable: Boolean) {
        log.info("sendKeyBoardWriteCommandByGatt: data size ${data.size}")
        // Nothing is written when gatt is null, and result stays null when writeCharacteristic is
        // null, which the listener receives as false.
        gatt?.let {
            val result =
                writeCharacteristic?.let {
                    gatt.writeCharacteristic(
                        it,
                        data,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    )
                }
            log.info("sendKeyBoardWriteCommandByGatt：result =  $result")
            // Captured before disconnectGatt, which clears writeResultCallback; reading the field
            // after the disconnect would lose the report.
            val listener = writeResultCallback
            // 新版本键盘且不是关闭 NFC 时保持连接，否则断开
            if (versionSupplier() == KeyboardState.NEW_KB_VERSION && !isNfcDisable) {
                log.info("keep long gatt connect")
            } else {
                Thread.sleep(100)
                disconnectGatt()
            }
            // Only a GATT_SUCCESS status from the write call counts as success; with no-response
            // writes this status is not a reply from the keyboard.
            listener?.onConnectionChanged(result == BluetoothGatt.GATT_SUCCESS)
        }
    }

    /**
     * ON and OFF both require status GATT_SUCCESS; any other status returns without writing or
     * disconnecting.
     */
    fun handleNfcSwitchState(gatt: BluetoothGatt?, status: Int) {
        when (nfcSwitchState) {

            // 开关关闭：下发关闭 NFC 命令
            NfcSwitchState.NFC_SWITCH_OFF -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    return
                }
                val data = AnnotationHelper.buildTypedPacket(0x01, byteArrayOf(0x00))
                sendWriteCommand(data, gatt, true)
            }
            // 开关打开：写入 NFC 标签数据
            NfcSwitchState.NFC_SWITCH_ON -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    return
                }

                // Runs on a new Default-dispatcher scope because requestKeyboardVersion suspends
                // for a second. handleNfcSwitchState returns before anything is sent, and the job
                // is not kept, so it cannot be cancelled from here.
                CoroutineScope(Dispatchers.Default)
                    .launch {
                        // 控制版本可能未被设置
                        if (versionSupplier() == KeyboardState.UNKNOWN) {
                            requestKeyboardVersion(gatt)
                        }
                        log.info("bleWriteNfcTag")
                        var data = ByteArray(0)
                        // A failed supplier result, a missing touch record or a failed
                        // multi-record build sends nothing, so the connection stays open and
                        // writeResultCallback is never called.
                        ndefRecordsSupplier().run {
                            if (isSuccess) {
                                getOrThrow().let { ndefRecordList ->
                                    // 找到指定 MIME 类型的 record
                                    val touchRecord =
                                        ndefRecordList.find { it.toMimeType() == "app/ptctouch" }
                                    if (touchRecord == null) {
                                        log.error(
                                            "bleWriteNfcTag, without acme records return",
                                            null
                                        )
                                        return@launch
                                    }
                                    log.info(
                                        "bleWriteNfcTag, keyboardVersion=${versionSupplier()} records=$ndefRecordList"
                                    )
                                    // With one record, only the touch record payload is sent. With
                                    // more records, the multi-record frame is used only for
                                    // NEW_KB_VERSION; any other version sends the touch payload
                                    // alone.
                                    if (ndefRecordList.size == 1) {
                                        // 单纯的tag标签
                                        log.info("bleWriteNfcTag acme Tag")
                                        data = AnnotationHelper.buildTypedPacket(
                                            0x02,
                                            touchRecord.payload
                                        )
                                    } else {
                                        val isDoubleTouchVersionGood =
                                            versionSupplier() == KeyboardState.NEW_KB_VERSION
                                        log.info("isSupportMultiNdefRecord: $isDoubleTouchVersionGood")
                                        if (isDoubleTouchVersionGood) {
                                            val multiRecord =
                                                PadNdefBuilder.buildMultiRecordData(ndefRecordList)
                                                    .getOrNull()

                                            // If building fails, nothing is sent and the
                                            // connection stays as it is.
                                            if (multiRecord != null) {
                                                // 多标签
                                                log.info("bleWriteNfcTag acmeAndIos Tag")
                                                // Frame is 01 03, the low eight bits of the
                                                // multiRecord size, multiRecord, then the same
                                                // mod-256 checksum. For example, a 20-byte
                                                // multiRecord gives 01 03 14, the 20 bytes and a
                                                // checksum, 24 bytes in all.
                                                val sumLen = multiRecord.size.toByte()
                                                val tmp = byteArrayOf(0x01, 0x03, sumLen) + multiRecord
                                                val checkSum =
                                                    (tmp.sumOf { it.toInt() and 0xFF } % 256).toByte()
                                                data = tmp.copyOf(tmp.size + 1)
                                                data[tmp.size] = checkSum
                                            } else {
                                                log.error("bleWriteNfcTag, build multi record failed", null)
                                                return@launch
                                            }
                                        } else {
                                            log.info("bleWriteNfcTag acme Tag")
                                            data = AnnotationHelper.buildTypedPacket(
                                                0x02,
                                                touchRecord.payload
                                            )
                                        }
                                    }
                                }
                                sendWriteCommand(data, gatt, false)
                            } else {
                                exceptionOrNull()?.let {
                                    log.error("get ndef data failure: $it", null)
                                }
                            }
                        }
                    }
            }

            else -> {
                log.error("Nfc Setting Switch State error!", null)
            }
        }
    }
}
