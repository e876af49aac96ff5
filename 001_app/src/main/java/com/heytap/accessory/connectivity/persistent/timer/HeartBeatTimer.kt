/*
 * Schedules a one-shot heartbeat alarm for an accessory and delivers it back to the connection
 * logic. startHeartBeat packs the accessory id and a retry flag into a broadcast Intent, wraps it
 * in a PendingIntent, and hands it to AlarmScheduler. When the alarm fires, the nested
 * HeartBeatIntervalReceiver unpacks those extras and calls
 * ConnectionController.onHeartBeatInterval. Each timer instance tracks only its latest
 * PendingIntent, so it holds at most one pending alarm.
 */
package com.heytap.accessory.connectivity.persistent.timer

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.heytap.accessory.misc.utils.AppContextProvider
import h2.ConnectionController
import k2.AlarmScheduler
import logging.Logger2

class HeartBeatTimer {
    /**
     * The PendingIntent from the last startHeartBeat call. It is not cleared after cancelling, so
     * a second cancelAlarm cancels the same intent again.
     */
    private var pendingIntent: PendingIntent? = null

    companion object {
        private val TAG = HeartBeatTimer::class.simpleName

        /**
         * @return The TAG of this Class
         */
        fun getTag(): String? {
            return TAG
        }
    }

    /**
     * cancel alarm
     */
    fun cancelAlarm() {
        if (this.pendingIntent != null) {
            Logger2.debug(TAG, "HeartBeat cancel alarm: " + this.pendingIntent)
            AlarmScheduler.cancelAlarm(this.pendingIntent!!)
        }
    }

    /**
     * Cancelling first replaces any earlier alarm of this instance instead of stacking a second
     * one.
     */
    fun startHeartBeat(accessoryId: Long, heartBeatTime: Long, isHeartBeatInterval: Boolean = false) {
        //保证只有一个定时器
        cancelAlarm()
        // 创建Intent
        val intent = Intent(
            AppContextProvider.getAppContext(),
            HeartBeatIntervalReceiver::class.java
        )
        intent.action = "com.heytap.accessory.action.heartbeat_interval"
        intent.putExtra("heartbeat_interval_accessory_id", accessoryId)
        intent.putExtra("heartbeat_interval_retry_flag", isHeartBeatInterval)

        // 创建PendingIntent
        this.pendingIntent = PendingIntent.getBroadcast(
            AppContextProvider.getAppContext(),
            ConnectionController.requestCodeCounter().incrementAndGet(), intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        //Start Alarm
        AlarmScheduler.setAlarm(pendingIntent!!, heartBeatTime)
    }

    class HeartBeatIntervalReceiver : BroadcastReceiver() {
        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger2.debug(getTag(), "HeartBeatIntervalReceiver onReceive: intent$intent")
            if (intent != null) {
                // Intents with any other action are logged and ignored.
                if ("com.heytap.accessory.action.heartbeat_interval" != intent.action) {
                    Logger2.debug(getTag(), "onReceive action not match" + intent.action)
                } else {
                    // A missing id reads as 0 and a missing flag as false, and both are still
                    // forwarded.
                    val accessoryId: Long =
                        intent.getLongExtra("heartbeat_interval_accessory_id", 0)
                    val isHeartBeatInterval =
                        intent.getBooleanExtra("heartbeat_interval_retry_flag", false)
                    Logger2.debug(
                        getTag(),
                        "onReceive accessoryId:$accessoryId  isHeartBeatInterval:$isHeartBeatInterval"
                    )
                    ConnectionController.onHeartBeatInterval(accessoryId, isHeartBeatInterval)
                }
            }
        }
    }
}
