/*
 * Receives transfer events: incoming file info, progress with remaining time, and final status
 * with records.
 */
package solleto.transfer

import com.coloros.solleto.FileInfo
import com.coloros.solleto.model.SharedRecord

interface TransferCallback {
    fun onFileInfoReceived(fileInfo: FileInfo)
    fun onPercentChange(percent: Int, remainTime: Long)
    fun onResult(status: Int, records: ArrayList<SharedRecord>)
}
