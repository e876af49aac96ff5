/*
 * Callback that receives one decoded data sync message together with its source device id.
 */
package datasync

import com.oplus.peldato.datatrans.datasync.DataSyncMessage

fun interface DataSyncMessageListener {
    fun onMessage(devId: String, msg: DataSyncMessage)
}
