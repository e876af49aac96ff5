package app.link

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import app.blr.GattConnectionParam
import app.bluetooth.BluetoothSocketHelper
import app.bluetooth.filters.BleGattConnector
import app.bluetooth.filters.BluetoothGattCache
import app.bluetooth.uuid.BleUuids
import app.connection5.FrameChannel
import app.psm.BtConnectParams
import app.psm.ChannelInfo
import app.psm.Connection2
import app.psm.ConnectionEventListener
import connection.raw.ConnectRequest
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import error.CardPayload
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The GATT link of the transport (transport 4), in the form of the socket links: attach connects
 * to the accessory over LE (BleGattConnector), discovers its services and asks for the largest
 * MTU; the link's service is the one the params name (GattConnectionParam.serviceInfo, and of it the
 * characteristics named, when any), BleUuids.aa15Uuid when they name none, as the params of channel
 * 1 do. Frames go as FrameChannel frames them, cut to the MTU, on the service's first writable
 * characteristic; resetState starts the reader: it enables the notifications of the characteristics
 * that notify (their client configuration, BleUuids.descriptorUuid), whose values are joined again
 * by the frames' lengths and handed to the listener. GATT operations run one at a time, on the
 * link's writer. Status codes: 0 reset, 1 open, 2 closed, 3 failed.
 */
@SuppressLint("MissingPermission")
class LinkConnection(private val config: BtConnectParams) : Connection2 {
    private var listener: ConnectionEventListener? = null
    private var accessoryId = 0L
    private var address: String? = null
    @Volatile
    private var state = 0
    private var errorCode = 0
    private val encoder = FrameChannel()
    private var writer: ExecutorService? = null
    @Volatile
    private var gatt: BluetoothGatt? = null
    private var characteristics: List<BluetoothGattCharacteristic> = emptyList()
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var chunkSize = DEFAULT_MTU - 3

    /** The statuses the callbacks give for the GATT operation under way. */
    private val results = LinkedBlockingQueue<Int>()

    /** The notified bytes of the frame being read. */
    private val pending = ByteArrayOutputStream()

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                results.offer(status)
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                DatatransLog.debugWithTag(TAG, "gatt of $accessoryId disconnected, status: $status")
                results.offer(if (status == BluetoothGatt.GATT_SUCCESS) -1 else status)
                fail()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            results.offer(status)
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) chunkSize = minOf(mtu - 3, MAX_VALUE_LENGTH)
            results.offer(status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            results.offer(status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            results.offer(status)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            onNotified(value)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            onNotified(characteristic.value ?: return)
        }
    }

    override fun open() {
        writer = Executors.newSingleThreadExecutor()
    }

    override fun attach(deviceID: DeviceInfo2, eventListener: ConnectionEventListener) {
        listener = eventListener
        write(deviceID, ConnectRequest(deviceID.address, transportType = 4))
        eventListener.onSend(config.mChannelType, state, errorCode, accessoryId)
    }

    /** Connects the link and finds its characteristics: 1 when it can write, 3 when not. */
    override fun write(deviceID: DeviceInfo2, input: ConnectRequest): Int {
        state = 0
        errorCode = 0
        accessoryId = deviceID.id
        address = input.address
        results.clear()
        val context = BluetoothSocketHelper.getContext()
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        val device = runCatching { adapter?.getRemoteDevice(input.address) }.getOrNull()
        if (device == null) return failConnect(-1107, "no Bluetooth adapter or device")
        val link = BleGattConnector.connectGatt(device, context, callback) ?: return failConnect(-1111, "connectGatt failed")
        gatt = link
        BluetoothGattCache.getInstance().gatts[input.address] = link
        if (await() != BluetoothGatt.GATT_SUCCESS) return failConnect(-1111, "gatt connect failed")
        if (!step { link.discoverServices() }) return failConnect(-1111, "service discovery failed")
        if (!step { link.requestMtu(MAX_MTU) }) DatatransLog.warnWithTag(TAG, "mtu request failed, frames go in ${chunkSize}-byte writes")
        val named = (config as? GattConnectionParam)?.serviceInfo
        val service = link.getService(named?.let { UUID.fromString(it.uuid) } ?: BleUuids.aa15Uuid)
            ?: return failConnect(-1111, "service not offered")
        val uuids = named?.characteristics?.map { UUID.fromString(it.uuid) }.orEmpty()
        characteristics = service.characteristics.filter { uuids.isEmpty() || it.uuid in uuids }
        writeCharacteristic = characteristics.firstOrNull { it.properties and WRITABLE != 0 }
            ?: return failConnect(-1111, "no writable characteristic")
        state = 1
        return state
    }

    private fun failConnect(error: Int, reason: String): Int {
        DatatransLog.errorWithTag(TAG, "connect failed, accessoryId: $accessoryId, $reason")
        errorCode = error
        state = 3
        stop()
        return state
    }

    /** Waits for the status of the operation under way; -1 when none comes in time. */
    private fun await(): Int = results.poll(OPERATION_TIMEOUT, TimeUnit.MILLISECONDS) ?: -1

    /** Starts one GATT operation and waits for it: whether it succeeded. */
    private fun step(operation: () -> Boolean): Boolean {
        results.clear()
        return runCatching(operation).getOrDefault(false) && await() == BluetoothGatt.GATT_SUCCESS
    }

    /** Posts the frame of [deviceID] to the writer: 0 when posted, 1 when not. */
    override fun read(deviceID: ChannelInfo, size: Long): Int {
        val posted = runCatching { writer!!.execute { writeFrame(deviceID, size) } }.isSuccess
        return if (posted && state == 1) 0 else 1
    }

    /** Writes the framed frame in writes of the MTU, each acknowledged before the next. */
    private fun writeFrame(channel: ChannelInfo, mark: Long) {
        val link = gatt
        val characteristic = writeCharacteristic
        if (state != 1 || link == null || characteristic == null) return
        val writeType = if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE != 0) {
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        } else {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }
        val frame = channel.getFlow()
        encoder.onWriteStart(frame, 4)
        try {
            val bytes = frame.getPayload().array()
            var at = frame.offset()
            val end = at + frame.getPayloadLength()
            while (at < end) {
                val chunk = bytes.copyOfRange(at, minOf(end, at + chunkSize))
                if (!step { link.writeCharacteristic(characteristic, chunk, writeType) == BluetoothStatusCodes.SUCCESS }) {
                    throw IOException("characteristic write failed at ${at - frame.offset()}")
                }
                at += chunk.size
            }
            listener?.onEvent(accessoryId, config.mChannelType, mark, channel)
        } catch (e: IOException) {
            DatatransLog.errorWithTag(TAG, "gatt write failed: $e")
            fail()
        } finally {
            encoder.onWriteEnd(frame, 4)
        }
    }

    /** Starts the reader: enables the notifications of the link's characteristics that notify. */
    override fun resetState() {
        runCatching { writer!!.execute { subscribe() } }
    }

    private fun subscribe() {
        val link = gatt ?: return
        val notifying = characteristics.filter { it.properties and NOTIFYING != 0 }
        for (characteristic in notifying) {
            val descriptor = characteristic.getDescriptor(BleUuids.descriptorUuid)
            val value = if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            } else {
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            }
            val enabled = descriptor != null && runCatching { link.setCharacteristicNotification(characteristic, true) }.getOrDefault(false) &&
                step { link.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS }
            if (!enabled) {
                DatatransLog.errorWithTag(TAG, "notification of ${characteristic.uuid} not enabled")
                fail()
                return
            }
        }
        if (notifying.isEmpty()) DatatransLog.warnWithTag(TAG, "no characteristic notifies: the link reads nothing")
    }

    /** Joins the notified bytes again: each frame (its two-byte length, then its bytes) goes to the listener. */
    private fun onNotified(value: ByteArray) {
        val frames = ArrayList<CardPayload>()
        synchronized(pending) {
            pending.write(value)
            var bytes = pending.toByteArray()
            while (bytes.size >= 2) {
                val length = (bytes[0].toInt() and 0xff shl 8) or (bytes[1].toInt() and 0xff)
                if (bytes.size < 2 + length) break
                frames.add(CardPayload(bytes.copyOfRange(2, 2 + length), length))
                bytes = bytes.copyOfRange(2 + length, bytes.size)
            }
            pending.reset()
            pending.write(bytes)
        }
        frames.forEach { listener?.onReceive(config.mChannelType, accessoryId, it) }
    }

    /** An open link that broke: closed, and the listener told (status 3, error 1). */
    private fun fail() {
        if (state != 1) return
        state = 3
        errorCode = 1
        stop()
        listener?.onSend(config.mChannelType, state, errorCode, accessoryId)
    }

    override fun getStatus(): Int = state

    override fun setPaused(isPaused: Boolean) = Unit

    override fun flush() = stop()

    override fun close() {
        state = 2
        writer?.shutdown()
        stop()
    }

    /** Disconnects and releases the GATT client; an operation waited for ends at once. */
    override fun stop() {
        val link = gatt ?: return
        gatt = null
        address?.let { BluetoothGattCache.getInstance().gatts.remove(it, link) }
        runCatching {
            link.disconnect()
            link.close()
        }
        results.offer(-1)
        synchronized(pending) { pending.reset() }
    }

    companion object {
        private const val TAG = "LinkConnection"
        private const val DEFAULT_MTU = 23
        private const val MAX_MTU = 517
        private const val OPERATION_TIMEOUT = 10_000L

        /** The longest value a characteristic write takes. */
        private const val MAX_VALUE_LENGTH = 512
        private const val WRITABLE =
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        private const val NOTIFYING =
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE

        @JvmField
        val LOCK = Any()
    }
}
