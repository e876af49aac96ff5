/*
 * Turns DataEventListener events into Bundles and passes them to accessory callbacks. Received
 * data goes to the channel callback's onRead. Connection responses and losses go to the connection
 * callback. Either callback may be null, and then that event is dropped. A RemoteException from a
 * callback is logged and not rethrown.
 */
package com.oplus.peldato.datatrans.service.connection

import android.os.Bundle
import android.os.RemoteException
import callbacks3.DataEventListener
import app.databus.LongPair
import app.peer.PeerAgentInternal
import com.heytap.accessory.api.IServiceChannelCallback
import com.heytap.accessory.api.IServiceConnectionCallback
import datatrans.logging.DatatransLog

internal class ServiceConnectionCallbackAdapter(
    private val connectionCallback: IServiceConnectionCallback?,
    private val channelCallback: IServiceChannelCallback?
) : DataEventListener {
    override fun onDataReceived(
        clientId: Long,
        channelId: Long,
        receivedLong: Long,
        dst: ByteArray,
        dstOffset: Int,
        count: Int,
        transportStatus: Int,
        flowCtrlInfo: LongPair
    ) {
        // The bundle holds the whole dst array plus offset and count, so readers must use only
        // count bytes starting at dstOffset.
        val bundle = Bundle().apply {
            putByteArray("com.heytap.accessory.adapter.extra.READ_BYTES", dst)
            putInt("com.heytap.accessory.adapter.extra.READ_OFFSET", dstOffset)
            putInt("com.heytap.accessory.adapter.extra.READ_LENGHT", count)
            putInt("priority", transportStatus)
            putLong("channelId", receivedLong)
            // Flow control state of the transport
            flowCtrlInfo.let { pair ->
                val flowCtrlBundle = Bundle().apply {
                    // The pair's first value is the maximum window size and its second is the used
                    // size; tendency and delay are always sent as 0.
                    putLong("key_max_window_size", pair.first)
                    putLong("key_used_size", pair.second)
                    putInt("key_tendency", 0)
                    putInt("key_delay_time", 0)
                }
                // putAll copies the flow-control keys into the outer bundle at its top level, so
                // readers find them beside the read keys.
                putAll(flowCtrlBundle)
            }
        }

        // Only RemoteException is caught; any other exception from onRead reaches the caller.
        try {
            channelCallback?.onRead(bundle)
        } catch (e: RemoteException) {
            DatatransLog.errorWithTag(TAG, "failed to notify service connection channel incoming data, " + e.message)
        }
    }

    override fun onLongArrayReceived(clientId: Long, status: Int, transportStatus: Long, connectId: Long, prioritys: LongArray) {
        DatatransLog.debugWithTag(TAG, "service connection on response status: $status")

        val bundle = Bundle().apply {
            // A status of 0 is success and sends the ids, for example connectId 42 as the string
            // "42"; any other status sends only the mapped error code.
            if (status == 0) {
                // success
                putString("connectionId", connectId.toString())
                putLongArray("channelId", prioritys)
            } else {
                // failed
                putInt("errorcode", ConnectCallback.mapErrorCode(status))
            }
        }

        try {
            connectionCallback?.onConnectionResponse(bundle)
        } catch (e: RemoteException) {
            DatatransLog.errorWithTag(TAG, "failed to notify service connection response: " + e.message)
        }
    }

    override fun onStatusChanged(statusCode: Int, clientId: Long, connectionId: Long) {
        DatatransLog.errorWithTag(TAG, "service connection on lost， connection: $connectionId, code: $statusCode")

        val bundle = Bundle().apply {
            // The status code is passed through as is, unlike the response path, and connectionId
            // is stored as a long here.
            putInt("errorcode", statusCode)
            putLong("connectionId", connectionId)
        }

        try {
            connectionCallback?.onConnectionLost(bundle)
        } catch (e: RemoteException) {
            DatatransLog.errorWithTag(TAG, "failed to notify service connection lost: " + e.message)
        }
    }

    /**
     * A peer request is only logged; neither callback is called.
     */
    override fun onMessageEvent(clientId: Long, peerAgent: PeerAgentInternal) {
        DatatransLog.debugWithTag(TAG, "onConnectionRequest for clientId:$clientId, service:$peerAgent")
    }

    companion object {
        private const val TAG = "ServiceConnectionCallbackAdapter"
    }
}
