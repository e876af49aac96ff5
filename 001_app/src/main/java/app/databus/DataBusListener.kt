/*
 * Declares callbacks for received byte ranges, remote acknowledgements by id, and progress
 * offsets.
 */
package app.databus

import device2.DeviceInfo2

/**
 * Listener when bytes received.
 */
interface DataBusListener {

    fun onDataReceived(from: DeviceInfo2, data: ByteArray, offset: Int, length: Int)

    fun onRemoteAck(id: Int, from: DeviceInfo2)

    fun onProgress(id: Int, offset: Long)

}
