/*
 * Passes each DataBusListener event from a DataBusServiceImpl's agents on to the listener
 * currently set on that service. The listener is read again on every call, so one set later takes
 * effect. When none is set, the event is dropped and an error logged.
 */
package databus

import app.databus.DataBusListener
import datatrans.logging.DatatransLog
import device2.DeviceInfo2

class ForwardingDataBusListener(private val service: DataBusServiceImpl) : DataBusListener {
    override fun onDataReceived(
        accessory: DeviceInfo2,
        payload: ByteArray,
        length: Int,
        chunkCrc: Int
    ) {
        service.listener?.let {
            it.onDataReceived(accessory, payload, length, chunkCrc)
        } ?: DatatransLog.errorWithTag(TAG, "onMessageReceived, listener null!")
    }

    override fun onRemoteAck(code: Int, accessory: DeviceInfo2) {
        service.listener?.let {
            it.onRemoteAck(code, accessory)
        } ?: DatatransLog.errorWithTag(TAG, "onConnectionStateChanged, listener null!")
    }

    override fun onProgress(transactionId: Int, totalBytesSent: Long) {
        service.listener?.let {
            it.onProgress(transactionId, totalBytesSent)
        } ?: DatatransLog.errorWithTag(TAG, "onSentResult, listener null!")
    }

    companion object {
        private val TAG = "DataBusServiceImpl"
    }
}
