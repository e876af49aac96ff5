/*
 * Singleton that turns raw DBR callbacks into calls on registered DbsDataListener objects.
 * Messages of the two accepted types are decoded from UTF-8 JSON and stamped with the event time.
 * They may be reported as a delay statistic, then queued as DataReceiverTask objects on a
 * PriorityTaskQueue under the message's priority. Connect, disconnect and error events skip the
 * queue and call each listener directly on the callback's thread.
 */
package dbs

import android.text.TextUtils
import app.stats.DailyStatisticsRecorder
import com.google.gson.Gson
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbr.DbrEventListener
import com.oplus.peldato.datatrans.dbs.DbsMessage
import datatrans.logging.DatatransLog
import priority.task.PriorityTaskQueue
import java.util.Collections

/** 定义数据接收者 */
class DbsDataReceiver private constructor() {
    val dbrManager: DbrClientManager = DbrClientManager.InstanceHolder.INSTANCE
    /**
     * Collections.synchronizedList serializes single add and remove calls.
     */
    val listeners: MutableList<DbsDataListener> = Collections.synchronizedList(mutableListOf())
    /**
     * A single receiver exists, so every DBS message goes through this one queue.
     */
    val dispatcher: PriorityTaskQueue = PriorityTaskQueue()

    /**
     * Each callback checks its arguments for null first, and on failure logs and returns without
     * notifying anyone.
     */
    val dbsListener = object : DbrEventListener {
        override fun onMessageReceived(dbrMsgType: Int, msTime: Long, deviceId: String?, data: ByteArray?) {
            DatatransLog.v("DbsDataReceiver", "ONET_DBS_MSG", "onMessageReceived, deviceID: $deviceId, dbrMsgType: $dbrMsgType")
            if (deviceId == null || data == null) {
                DatatransLog.e("DbsDataReceiver", "ONET_DBS_MSG", "onMessageReceived, param null!")
                return
            }
            // 只处理 DBS 类型的消息
            if (dbrMsgType != 82 && dbrMsgType != 42) {
                DatatransLog.d("DbsDataReceiver", "ONET_DBS_MSG", "onMessageReceived, dbrMsgType not dbs")
                return
            }
            // The payload is read as UTF-8 text before Gson converts it to DbsMessage.
            val dbsMsg: DbsMessage = Gson().fromJson(String(data, Charsets.UTF_8), DbsMessage::class.java) as DbsMessage
            // The DBR event time overwrites any time carried in the JSON, so the delay below is
            // measured from msTime.
            dbsMsg.time = msTime
            // A zero msTime skips only the delay statistic; the message is still queued.
            if (dbsMsg.time != 0L) {
                val currentTime = System.currentTimeMillis()
                // Example: msTime 1000 and a current time of 1250 give msgDelay 250. An msTime
                // later than the local clock gives a negative delay, which is reported unchanged.
                val msgDelay = currentTime - dbsMsg.time
                DatatransLog.v("DbsDataReceiver", "ONET_DBS_MSG", "onMessageReceived, currentTime= $currentTime" + "dbsMsg.time= ${dbsMsg.time}" + "msgDelay=$msgDelay")

                val topic = dbsMsg.topic
                try {
                    DatatransLog.v("DailyStatisticsRecorder", "recordDbsMsgDelay")
                    // Without a topic or topic name, no statistic is recorded and only a log line
                    // is written.
                    if (topic != null && topic.name != null) {
                        val statsParams = mapOf(
                            "topic_name" to topic.name,
                            "topic_tag" to topic.tag.toString(),
                            "time" to msgDelay.toString()
                        )
                        // The ?. call skips reporting when the statistics service has no reporter.
                        DailyStatisticsRecorder.getStatisticsService().reporter?.recordEventWithParams(
                            "PeldaToTimePreferences", "20210002", "daily_dbs_msg_delay", "dbs_msg_delay",
                            statsParams)
                    } else {
                        DatatransLog.v("DailyStatisticsRecorder",
                            "topic is null result ${topic == null} or topic name is ${topic?.name == null}")
                    }
                } catch (e: Exception) {
                    // 统计失败不影响消息分发
                } catch (e: Error) {
                    // 统计失败不影响消息分发
                }
            }

            // 由 PriorityTaskQueue 调度执行 task 的 execute()
            val task = DataReceiverTask(deviceId, dbsMsg, listeners)
            dispatcher.enqueue(task)
        }

        override fun onDeviceConnected(deviceIDs: List<String>?) {
            DatatransLog.d("DbsDataReceiver", "onDeviceConnected")
            if (deviceIDs == null) {
                DatatransLog.e("DbsDataReceiver", "onDeviceConnected, param null!")
                return
            }
            for (l in listeners) {
                // Each listener gets its own ArrayList copy, so changes one listener makes cannot
                // reach the others or the caller's list.
                l.onDevicesConnected(ArrayList(deviceIDs))
            }
        }

        override fun onDeviceDisconnected(deviceIDs: List<String>?) {
            DatatransLog.d("DbsDataReceiver", "onDeviceDisconnected: $deviceIDs")
            if (deviceIDs == null) {
                DatatransLog.e("DbsDataReceiver", "onDeviceDisconnected, param null!")
                return
            }
            for (l in listeners) {
                l.onDevicesDisconnected(ArrayList(deviceIDs))
            }
        }

        override fun onError(deviceId: String?, errCode: Int) {
            DatatransLog.d("DbsDataReceiver", "onError, device: $deviceId, errcode: $errCode")
            // isEmpty is true for both null and an empty ID, so the !! below is only reached with
            // a non-empty value.
            if (TextUtils.isEmpty(deviceId)) {
                DatatransLog.e("DbsDataReceiver", "onError, param null!")
                return
            }
            for (l in listeners) {
                l.onError(deviceId!!, errCode)
            }
        }

        // Unreachable devices are logged only; no listener is told.
        override fun onUnReachable(deviceIDs: List<String>?) {
            DatatransLog.d("DbsDataReceiver", "onUnReachable: list: $deviceIDs")
        }
    }

    companion object {
        /**
         * The Holder object is initialised on first access, so the instance is created when
         * getInstance is first called. The private constructor allows no other instance.
         */
        fun getInstance() = Holder.INSTANCE
    }

    private object Holder {
        val INSTANCE = DbsDataReceiver()
    }
}
