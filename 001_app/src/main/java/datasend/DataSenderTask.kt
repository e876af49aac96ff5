/*
 * Sends one DbsMessage, serialized to JSON bytes with Gson, as a priority task that runs at the
 * message's own priority. Without broadcast, the bytes go through DbrClientManager.sendMsg to the
 * given targets. With broadcast, targets are ignored. The task then sends a separate copy to every
 * known neighbor through the link channel manager. Results flow back through the caller's
 * SendCallback, which can receive one callback per neighbor.
 */
package datasend

import android.text.TextUtils
import app.common.AppUtils
import app.stats.DailyStatisticsRecorder
import com.google.gson.Gson
import com.oplus.peldato.datatrans.dbr.BroadcastSendCallback
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbs.DbsMessage
import datachannel.SendCallback
import datatrans.logging.DatatransLog
import priority.task.BasePriorityTask
import java.util.Arrays

internal class DataSenderTask(
    private val targets: List<String>,
    private val message: DbsMessage,
    private val broadcast: Boolean,
    private val listener: SendCallback,
) : BasePriorityTask(message.priority) {
    /**
     * Captured once when the task is built, so every task shares the same client singleton.
     */
    private val dbrClient: DbrClientManager = DbrClientManager.InstanceHolder.INSTANCE
    override fun execute() {
        val gson = Gson()
        val byteArray = gson.toJson(message).toByteArray()
        DatatransLog.verboseMsg(TAG, "DataSenderTask, doTask, size:${byteArray.size}, msg:$message")
        // The wrapper forwards failures and successes unchanged to the caller's listener.
        if (broadcast) {
            val sendCallback = object : SendListener {
                override fun onFailed(
                    errmsg: String,
                    errCode: Int,
                ) {
                    listener.onFailed(errmsg, errCode)
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }
            }
            // Broadcasts always go out with priority 96 and message type 42
            if (!AppUtils.checkInRange(96, 64, 127, "priority") ||
                !AppUtils.checkInRange(42, 41, 80, "msg")) {
                // This failure is also counted in daily statistics; the empty-neighbor failure
                // below is not.
                sendCallback.onFailed("Illegal argument err !", -609)
                DailyStatisticsRecorder.recordDbrError(-609)
                return
            }
            val protocolManager = dbrClient.protocolManager
            // A set merges devices found in both topology neighbors and reachable devices, so each
            // one gets exactly one copy; send order then follows the set, not discovery order.
            val neighborList = HashSet<String>()
            neighborList.addAll(protocolManager.topologyBase.getAllNeighbors())
            neighborList.addAll(protocolManager.neighborBase.getReachableDevices())
            val neighbors = ArrayList(neighborList)
            if (neighbors.size <= 0) {
                DatatransLog.errorWithTag(
                    "DBR_DbrClientManager",
                    "Broadcast msg, but neighbors is empty!"
                )
                sendCallback.onFailed("Neighbors is empty", -612)
                return
            }
            DatatransLog.verboseMsg(
                "DBR_DbrClientManager",
                "Broadcast msg to all neighbors=$neighbors"
            )
            for (dstId in neighbors) {
                // Each copy is addressed to one neighbor, and its route list holds only that
                // neighbor.
                val msgProtocolContent =
                    protocolManager.protocolRouter.generateMsg(
                        42,
                        dstId,
                        ArrayList<String>().apply {
                            this.add(dstId)
                        },
                        byteArray
                    )
                DatatransLog.verboseMsg(
                    "DBR_DbrClientManager",
                    "broadCastMsg bcMsg Arrays.toString " +
                            Arrays.toString(msgProtocolContent)
                )
                val protocolId = protocolManager.getAdaptiveProtocolId(dstId)
                // A neighbor without a protocol id is reported as a failure carrying its dstId and
                // code -601, and the loop goes on to the others, so one broadcast can report both
                // failures and successes.
                if (TextUtils.isEmpty(protocolId)) {
                    sendCallback.onFailed(dstId, -601)
                    continue
                }
                val linkSendCallback = BroadcastSendCallback(sendCallback)
                dbrClient.linkChannelManager.sendMsg(protocolId, msgProtocolContent, linkSendCallback)
            }
            // Returning here keeps broadcasts from also taking the unicast path below.
            return
        }
        dbrClient.sendMsg(targets, byteArray, 82, listener, -1)
    }

    companion object {
        private const val TAG = "Dbs_DataSenderTask"
    }
}
