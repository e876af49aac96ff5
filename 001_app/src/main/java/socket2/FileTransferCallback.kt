/*
 * Receives file-transfer events from the transport and forwards them to the matching
 * ServiceSocketImpl in TransportProxyImpl's cache. Cancel-all results go straight to
 * TransportProxyImpl.cancelTransfers. An incoming file request is resolved from agent id to client
 * key to connection key to socket, then passed to the socket's fileEventCallback. Completion and
 * progress events find the socket directly by agent id and accessory id and become
 * onFilePayloadTransferUpdate calls, and a missing key or socket drops the event with a warning.
 */
package socket2

import callbacks3.DeviceEventListener
import callbacks3.EventSource as TransferContext
import com.oplus.pantaconnect.agents.InternalPayloadBuffer
import logging.Logger2 as ServiceSmartNetworking
import app.logging2.ConnectionLog
import datatrans.transport.FileProgress

class FileTransferCallback(private val callback: TransportProxyImpl) : DeviceEventListener {

    /**
     * The transaction ids are passed on unchanged; the logged error code here is fixed at 0.
     */
    override fun onLongsReceived(agentId: Int, accessoryId: Long, connectionId: Long, transactionIds: IntArray) {
        ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "fileTransfer onCancelAllCompleted: transactionIdArr: " + transactionIds + ", errorCode: " + 0)
        this.callback.cancelTransfers(agentId, accessoryId, transactionIds)
    }

    override fun onStringReceived(agentId: Int, accessoryId: Long, connectionId: Long, transactionId: Int, fileName: String, fileSize: Long) {
        callback.cache.printCache("onTransferRequest")
        val cache = this.callback.cache
        // The request needs three cache lookups in turn, and a miss at any step ends it with only
        // a warning.
        val cliK = cache.findCliKeyByAgentId(agentId)
        if (cliK == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "onTransferRequest failed, agentId:" + agentId)
            return
        }
        val connectionKey = cache.findConnectionKeyByConnectionId(accessoryId, cliK)
        if (connectionKey == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "onTransferRequest failed,connectionKey not found for cliK:" + cliK + ", accessoryId:" + accessoryId)
            return
        }
        val socket = this.callback.cache.getConnectionCache(cliK, connectionKey)?.socket
        if (socket == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "socket not found when receive a file request, is agentId($agentId), accessoryId($accessoryId) correct?")
            return
        }
        ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "on file($fileName - $fileSize) transfer request, notify sdk to accept or reject. transactId: $transactionId, agentId: $agentId")
        val fileEventCallback = socket.fileEventCallback
        if (ServiceSmartNetworking.isLoggerEnabled()) {
            ConnectionLog.logConnectionInfoWithTag("ServiceSocketImpl", "onFileRequest:" + agentId + ", " + accessoryId + ", " + connectionId + ", " + transactionId + ", " + fileName + ", " + fileSize)
        }
        // The app accepts or rejects the file through the socket's fileEventCallback. When none is
        // set, the request is only logged.
        if (fileEventCallback != null) {
            fileEventCallback.onStringReceived(agentId, accessoryId, connectionId, transactionId, fileName, fileSize)
        } else {
            ConnectionLog.logConnectionWarningTagged("ServiceSocketImpl", "onFileRequest:not found fileEventCallback")
        }
    }

    override fun onAccessoryEvent(context: TransferContext, agentId: Int, accessoryId: Long, connectionId: Long, transactionId: Int, fileName: String, total: Long, errorCode: Int) {
        val serviceSocketImpl = this.callback.cache.getSocketByAccessoryId(agentId, accessoryId)
        if (serviceSocketImpl == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "socket not found when receive a file progress, is agentId($agentId), accessoryId($accessoryId) correct?")
            return
        }
        // Code 0 maps to SUCCESS, 9 to CANCELED and any other value to FAILURE. The raw code is
        // still passed on alongside the status.
        val transferStatus: InternalPayloadBuffer.TransferStatus = when (errorCode) {
            0 -> InternalPayloadBuffer.TransferStatus.SUCCESS
            9 -> InternalPayloadBuffer.TransferStatus.CANCELED
            else -> InternalPayloadBuffer.TransferStatus.FAILURE
        }
        ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "fileTransfer onTransferCompleted: total: $total, errorCode: $errorCode, status: $transferStatus")
        // total is passed as both the transferred count and the length, so a finished event always
        // reads as full progress, even when it failed.
        serviceSocketImpl.onFilePayloadTransferUpdate(agentId, accessoryId, transactionId, fileName, total, total, errorCode, transferStatus)
    }

    override fun onAccessoryDispatched(context: TransferContext, agentId: Int, accessoryId: Long, connectionId: Long, fileProgress: FileProgress, transferred: Long) {
        val serviceSocketImpl = this.callback.cache.getSocketByAccessoryId(agentId, accessoryId)
        if (serviceSocketImpl == null) {
            ConnectionLog.logConnectionWarningTagged("TransportProxyImpl", "socket not found when receive a file progress, is agentId($agentId), accessoryId($accessoryId) correct?")
            return
        }
        val totalLength: Long = fileProgress.totalLength
        // The percentage is only logged; for example, 512 of 2048 bytes gives 25. A totalLength of
        // 0 makes the float division infinite or NaN, which toInt turns into Int.MAX_VALUE or 0.
        val progress = (transferred.toFloat() / totalLength * 100).toInt()
        ConnectionLog.logConnectionInfoWithTag("TransportProxyImpl", "fileTransfer onProgressChanged, progress: $progress, total: $totalLength")
        // Progress events always carry error code 0 and IN_PROGRESS, with raw byte counts rather
        // than the percentage.
        serviceSocketImpl.onFilePayloadTransferUpdate(agentId, accessoryId, fileProgress.transactionId, fileProgress.fileName, transferred, fileProgress.totalLength, 0, InternalPayloadBuffer.TransferStatus.IN_PROGRESS)
    }
}
