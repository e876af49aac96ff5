/*
 * Declares a connection contract: attaching an event listener for a device, writing a connect
 * request, reading from a channel, and pause, flush, reset, stop, close and open controls.
 */
package app.psm

import connection.raw.ConnectRequest
import device2.DeviceInfo2

interface Connection2 {
    fun attach(deviceID: DeviceInfo2, eventListener: ConnectionEventListener)

    fun write(deviceID: DeviceInfo2, input: ConnectRequest): Int

    fun read(
        deviceID: ChannelInfo,
        size: Long
    ): Int

    fun getStatus(): Int

    fun setPaused(isPaused: Boolean)

    fun flush()

    fun resetState()

    fun stop()

    fun close()

    fun open()
}
