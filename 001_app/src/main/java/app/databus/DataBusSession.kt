package app.databus

import device2.DeviceInfo2
import exception.DataBusException

/**
 * An abstraction of data communication style.
 * Provide unified data interface.
 */
interface DataBusSession {

    /**
     * The listener receives incoming bytes, remote acks and progress for this session.
     */
    fun setListener(listener: DataBusListener)

    fun sendMessage(to: DeviceInfo2)

    /**
     * Send payload by data bus style.
     * @param payload
     */
    @Throws(DataBusException::class)
    fun sendPayload(id: Long, payload: DataBusPayload): Int

    /**
     * Can send message to remote peer.
     */
    fun isSendable(peer: DeviceInfo2): Boolean

    /**
     * Receiving-side counterpart of isSendable for the given peer.
     */
    fun isReceivable(from: DeviceInfo2): Boolean

}
