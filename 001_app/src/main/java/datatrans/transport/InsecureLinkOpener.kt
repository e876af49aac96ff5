package datatrans.transport

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.bluetooth.BluetoothSocketException
import android.content.Context
import app.accessory.AccessoryInfo
import app.di3.ServiceContainer
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import util.AddressFormatter
import java.io.IOException

/**
 * Opens an insecure Bluetooth link (RFCOMM or L2CAP) for a framework accessory as the client:
 * connects the socket that openSocket makes for the peer and, once it is up, keeps the link with
 * AccessoryController, which tells the accessory listeners (event 114). A failed connect keeps
 * nothing and gives its error code. Throws DefinitionException when no Context is registered.
 */
object InsecureLinkOpener {
    private const val TAG = "InsecureLinkOpener"

    /** A failure that carries no platform code. */
    const val ERROR_CONNECT_FAILED = -1111

    /** Returns 0 when the link is up, else the platform's error code or [ERROR_CONNECT_FAILED]. */
    fun open(device: AccessoryInfo, openSocket: (BluetoothDevice) -> BluetoothSocket): Int {
        var socket: BluetoothSocket? = null
        try {
            val context = ServiceContainer.registry.definitions.getOrNull(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // Android takes only upper-case hex addresses.
            socket = openSocket(manager.adapter.getRemoteDevice(device.address.uppercase()))
            socket.connect()
        } catch (e: IOException) {
            return fail(device, socket, e)
        } catch (e: SecurityException) {
            // BLUETOOTH_CONNECT not granted.
            return fail(device, socket, e)
        } catch (e: IllegalArgumentException) {
            // Not a Bluetooth address.
            return fail(device, socket, e)
        }
        DatatransLog.debugWithTag(
            TAG, "connected, address=${AddressFormatter.mask(device.address)}, accessoryId=${device.accessoryId}"
        )
        device.socket = socket
        device.isConnected = true
        AccessoryController.getInstance().addAccessory(device)
        return 0
    }

    private fun fail(device: AccessoryInfo, socket: BluetoothSocket?, e: Exception): Int {
        runCatching { socket?.close() }
        val errorCode = (e as? BluetoothSocketException)?.errorCode ?: ERROR_CONNECT_FAILED
        DatatransLog.errorWithTag(
            TAG, "connect failed, address=${AddressFormatter.mask(device.address)}, error=$errorCode, e=$e"
        )
        return errorCode
    }
}
