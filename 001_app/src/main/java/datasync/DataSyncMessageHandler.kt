/*
 * Receives DBR events for the data sync manager. Messages of the accepted types are decoded from
 * JSON bytes into a DataSyncMessage and handed to the manager with the sender's device id.
 * Messages of other types, or with a null device id or data, are logged and dropped. Connection,
 * disconnection, error and unreachable callbacks only log.
 */
package datasync

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.peldato.datatrans.dbr.DbrEventListener
import datatrans.logging.DatatransLog

internal class DataSyncMessageHandler(
    private val manager: DataSyncManagerImpl
) : DbrEventListener {

    override fun onMessageReceived(dbrMsgType: Int, id: Long, devId: String?, recvData: ByteArray?) {
        DatatransLog.verboseMsg(TAG, "onMessageReceived")

        // Only these DBR message types carry data sync payloads
        val isDataSyncMsg = dbrMsgType == 81 || dbrMsgType == 41
        if (isDataSyncMsg) {
            // Both the device id and the data must be present; if either is null, the message is
            // dropped after a verbose log.
            if (devId != null && recvData != null) {
                try {
                    // Kotlin's String(ByteArray) decodes as UTF-8, so senders must encode the JSON
                    // in UTF-8.
                    val recvStr = String(recvData)
                    val recvDataSyncMsg = Gson().fromJson(recvStr, DataSyncMessage::class.java)
                    manager.handleDbrMsgReceived(devId, recvDataSyncMsg)
                } catch (e: JsonParseException) {
                    DatatransLog.errorWithThrowable(TAG, "processMsgReceived, exception! ", e)
                } catch (e: IllegalStateException) {
                    DatatransLog.errorWithThrowable(TAG, "processMsgReceived, exception! ", e)
                }
            } else {
                DatatransLog.verboseMsg(TAG, "onMessageReceived: param null!")
            }
        } else {
            DatatransLog.verboseMsg(TAG, "onMessageReceived: dbrMsgType not DataSync: $dbrMsgType")
        }
    }

    /**
     * These callbacks change no state; device reachability is not tracked by this handler.
     */
    override fun onDeviceConnected(connectedDevIds: List<String>) {
        DatatransLog.debugWithTag(TAG, "onDeviceConnected")
    }

    override fun onDeviceDisconnected(disconnectedDevIds: List<String>) {
        DatatransLog.debugWithTag(TAG, "onDeviceDisconnected")
    }

    override fun onError(errMsg: String, errCode: Int) {
        DatatransLog.debugWithTag(TAG, "onError")
    }

    override fun onUnReachable(unReachableDevIds: List<String>) {
        DatatransLog.debugWithTag(TAG, "onUnReachable")
    }

    private companion object {
        /**
         * The tag matches the manager's name, so this handler's logs appear under the manager's
         * tag.
         */
        private const val TAG = "DataSyncManagerImpl"
    }

}
