/*
 * Declares the engine that ConnectionHandle delegates to, covering binding, connecting, accepting
 * and subscribing a DeviceInfo2 (each reporting success as a Boolean), disconnecting, attachment
 * and connection queries, timeout and window settings, byte-level reads and sends, properties,
 * extras, callback registration and options. ConnectionHandle uses only disconnect, passing its
 * possibly null connectionInfo, and getProperty for lookups.
 */
package app.psm

import android.os.Bundle
import app.net.LinkConfig
import device2.DeviceInfo2

interface ConnectionEngine {
    fun getSessionId() : Int?
    fun getPort(): Int?

    fun bind(device: DeviceInfo2, timeout: Int, address: ConnectionEventListener?): Boolean

    fun connect(device: DeviceInfo2, option:LinkConfig.Params): Boolean

    fun accept(device: DeviceInfo2, option:LinkConfig.Params): Boolean

    fun subscribe(device: DeviceInfo2, timeout: Int, requestID: ConnectionEventListener): Boolean

    /**
     * The device is nullable because ConnectionHandle.release passes connectionInfo, which create
     * sets to null.
     */
    fun disconnect(device: DeviceInfo2?)

    fun setTimeout(requestID: Int, size: Int)

    fun setWindow(requestID: Int, size: Int)

    fun isExpired(durationMillis: Long): Boolean

    fun isAttached(device: DeviceInfo2): Boolean

    fun isConnected(device: DeviceInfo2): Boolean

    fun isReady(): Boolean

    fun getExtras(): Bundle

    fun schedule(time: Long, flowId: Int, transport : ConnectionEventListener)

    fun readByte(time: Long): Byte

    fun readStatus(size: Long): Byte

    fun reset()

    fun getProperty(key: String): String?

    fun sendByte(accessoryId: Long, value: Long, payload: ChannelInfo): Byte

    fun registerCallback(transport: Int, interval: Int, size: Int, listener: MessageListener): Boolean

    fun setOption(transport: Int, value: LinkConfig.Option): Boolean

    /** Starts accepting an incoming SPP link (TransportProxyImpl.addListener, connectivity type 2). */
    fun acceptConnection()
}
