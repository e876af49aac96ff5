/*
 * Fans SolleTo transfer events out to the transferCallbacks list held on
 * SolleToTransferClientImpl, reading it on each event so callbacks registered later still get
 * later events. Each event is logged at warn level first. Null file info is dropped, a null record
 * list becomes an empty one, and a success status with no records is reported as failure.
 */
package solleto.transfer

import com.coloros.solleto.FileInfo
import com.coloros.solleto.FileTransferManager
import com.coloros.solleto.model.SharedRecord
import com.coloros.solleto.utils.SdkConstants

/**
 * Passes every SolleTo transfer event on to all registered transferCallbacks.
 */
internal class TransferResultCallback : FileTransferManager.ResultCallback {

    override fun onFileInfoReceived(fileInfo: FileInfo?) {
        SolleToTransferClientImpl.logger.warn("onFileInfoReceived fileInfo=$fileInfo")
        // The service hands over the file info it received; the callbacks take it non-null.
        fileInfo ?: return
        SolleToTransferClientImpl.transferCallbacks.forEach { it.onFileInfoReceived(fileInfo) }
    }

    override fun onPercentChange(percent: Int, remainTime: Long) {
        val transferCallbacks = SolleToTransferClientImpl.transferCallbacks
        SolleToTransferClientImpl.logger.warn("onPercentChange percent=$percent remainTime=$remainTime,transferCallbacks=${transferCallbacks}")
        transferCallbacks.forEach { it.onPercentChange(percent, remainTime) }
    }

    override fun onResult(status: Int, list: ArrayList<SharedRecord>?) {
        val transferCallbacks = SolleToTransferClientImpl.transferCallbacks
        SolleToTransferClientImpl.logger.warn(" onResult status=$status, records=${list},transferCallbacks=${transferCallbacks}")
        // 状态为1000但没有记录时改报1001
        val statusFixed = if (status == SdkConstants.RESULT_SUCCESS && list.isNullOrEmpty()) {
            SdkConstants.RESULT_FAIL
        } else status

        // Callbacks take a non-null list, so a null from the service is replaced with a fresh
        // empty ArrayList.
        val records = list ?: arrayListOf()
        transferCallbacks.forEach { it.onResult(statusFixed, records) }
    }
}
