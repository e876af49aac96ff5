package app.shared

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import app.accessory.AccessoryInfo
import app.bluetooth.BluetoothSocketHelper
import app.psm.BtConnectParams
import app.psm.ConnectionEventListener
import blr.BtUuidParam
import datatrans.logging.DatatransLog
import device2.DeviceInfo2
import error.CardPayload
import protocol.message.Frame
import thread.ThreadManager
import java.io.DataInputStream
import java.io.IOException

/**
 * The Bluetooth link of the uid types that InsecureBtRfConnection does not take (ConnectionRegistry:
 * transport 2, uid type neither 2 nor 3): an RFCOMM link on the params' service record (BtUuidParam)
 * over the bonded socket (BluetoothSocketHelper.createRfcommSocket, whose status is the error), so no
 * key of the link's own encrypts its frames: they go as FrameChannel frames them, plain, as the
 * insecure link's uid type 3 sends them.
 */
class InsecureBleConnection(connectParams: BtConnectParams) : BtConnection(connectParams.channelId, connectParams) {

    /** The looper of the connect timeout (BtConnection.setHasTriedFlags), as the insecure link has it. */
    init {
        ThreadManager.getInstance().createLooper("BT_CONNECT_" + connectParams.channelId)?.let { handler = Handler(it) }
    }

    @SuppressLint("MissingPermission")
    override fun connect(deviceInfoParam: DeviceInfo2?, listener: ConnectionEventListener) {
        state = 0
        errorCode = 0
        readerRunning = false
        this.listener = listener
        val accessory = deviceInfoParam as? AccessoryInfo
        val uuid = (config as? BtUuidParam)?.uuid
        if (accessory == null || uuid == null) {
            DatatransLog.warn(TAG, "invalid param to connect")
            return
        }
        accessoryId = accessory.accessoryId
        frameChannel.setProtocol(accessory.frameType)
        val adapter = (BluetoothSocketHelper.getContext().getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        try {
            remoteDevice = runCatching { adapter?.getRemoteDevice(accessory.address) }.getOrNull()
            val created = BluetoothSocketHelper.createRfcommSocket(remoteDevice, uuid)
            val socket = created.first
            rfCommSocket = socket
            if (socket == null) {
                state = 3
                errorCode = if (adapter == null) -1107 else created.second
            } else {
                setHasTriedFlags(true)
                socket.connect()
                accessory.displayName = BluetoothSocketHelper.getDeviceName(socket.remoteDevice)
                inputStream = socket.inputStream
                outputStream = socket.outputStream
                state = 1
                readerRunning = true
            }
        } catch (e: IOException) {
            DatatransLog.warn(TAG, "Connect failed cause: $e")
            state = 3
            errorCode = -1111
            closeConnection()
        } finally {
            connectAck()
            DatatransLog.verbose(TAG, "BT Connection result status:$state ,error:$errorCode")
            listener.onSend(connectType, state, errorCode, accessoryId)
        }
    }

    override fun writeFrame(frame: Frame, isRetransmit: Boolean) {
        if (state != 1) {
            DatatransLog.error(TAG, "writeProtocolFrame but status invalid, status: $state")
            return
        }
        frameChannel.onWriteStart(frame, 2)
        try {
            outputStream?.write(frame.getPayload().array(), frame.offset(), frame.getPayloadLength())
        } catch (e: IOException) {
            DatatransLog.warnThrowable(TAG, "BT Socket closed during write (status: $state)", e)
            state = 3
            errorCode = 1
            listener?.onSend(connectType, state, errorCode, accessoryId)
        } finally {
            frameChannel.onWriteEnd(frame, 2)
        }
    }

    /** Starts the reader: each frame read (its length, then its bytes) goes to the listener. */
    override fun startReader() {
        val stream = DataInputStream(inputStream ?: return)
        ThreadManager.getInstance().executor.execute {
            try {
                while (readerRunning && state == 1) {
                    val length = stream.readUnsignedShort()
                    val payload = CardPayload(ByteArray(length), length)
                    stream.readFully(payload.array(), 0, length)
                    listener?.onReceive(connectType, accessoryId, payload)
                }
            } catch (e: IOException) {
                DatatransLog.debug(TAG, "reader of $accessoryId ends: $e")
            }
            closeConnection()
            // A link that broke (not one closed) is reported closed: status 3, error 1.
            if (state == 1 && isInited()) {
                state = 3
                errorCode = 1
                listener?.onSend(connectType, state, errorCode, accessoryId)
            }
        }
    }

    override fun getStatus() = state

    private companion object {
        const val TAG = "InsecureBleConnection"
    }
}
