/*
 * Schedules a single exact wakeup alarm per timer instance, and when the alarm fires it passes a
 * flag to the matching persistent connection. startAlarm cancels any alarm this instance still
 * holds. It then builds an explicit broadcast to HeartBeatIntervalReceiver carrying the accessory
 * id and retry flag, and stores the PendingIntent so cancelAlarm can withdraw it. The receiver has
 * no link to the timer and finds the connection by id in PersistentConnectionManager.connections.
 */
package com.oplus.peldato.connectivity.persistent.timer

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.bluetooth.BluetoothSocketHelper
import datatrans.logging.DatatransLog
import app.connection2.PersistentConnectionManager

class HeartBeatTimer {

    /**
     * Holds only the most recent alarm, and it is not cleared by cancelAlarm, so a second cancel
     * simply repeats the first.
     */
    private var pendingIntent: PendingIntent? = null

    internal class HeartBeatIntervalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DatatransLog.debugWithTag(
                TAG,
                "HeartBeatIntervalReceiver onReceive: intent$intent"
            )
            if (intent == null) return
            if (HEART_BEAT_INTERVAL_ACTION != intent.action) {
                DatatransLog.debugWithTag(
                    TAG,
                    "onReceive action not match" + intent.action
                )
                return
            }
            // A missing id reads as 0, and if no connection has that key the lookup yields null
            // and nothing happens.
            val accessoryId = intent.getLongExtra(HEART_BEAT_INTERVAL_ACCESSORY_ID, 0)
            val retryFlag = intent.getBooleanExtra(HEART_BEAT_INTERVAL_RETRY_FLAG, false)
            DatatransLog.debugWithTag(
                TAG,
                "onReceive accessoryId:$accessoryId  isHeartBeatInterval:$retryFlag"
            )
            PersistentConnectionManager.connections[accessoryId]
                ?.onScreenStateChanged(retryFlag)
        }
    }

    fun cancelAlarm() {
        val pendingIntent = this.pendingIntent
        if (pendingIntent != null) {
            DatatransLog.debugWithTag(
                TAG,
                "HeartBeat cancel alarm: $pendingIntent"
            )
            // When alarmManager is null nothing is cancelled, and the same null check means
            // startAlarm schedules nothing.
            PersistentConnectionManager.alarmManager?.cancel(pendingIntent)
        }
    }

    /**
     * 开启心跳检测timer
     */
    internal fun startAlarm(accessoryId: Long, intervalTime: Long, isHeartBeatRetry: Boolean) {
        // Cancelling first keeps this instance from leaving an earlier alarm pending once
        // pendingIntent points at the new one.
        cancelAlarm()
        val intent = Intent(BluetoothSocketHelper.getContext(), HeartBeatIntervalReceiver::class.java)
        intent.action = HEART_BEAT_INTERVAL_ACTION
        intent.putExtra(HEART_BEAT_INTERVAL_ACCESSORY_ID, accessoryId)
        intent.putExtra(HEART_BEAT_INTERVAL_RETRY_FLAG, isHeartBeatRetry)
        // A new request code on each call keeps this PendingIntent apart from those of other
        // timers that share the same intent, and FLAG_CANCEL_CURRENT drops any exact match.
        val requestCode = PersistentConnectionManager.connectionCounter.incrementAndGet()
        pendingIntent = PendingIntent.getBroadcast(
            BluetoothSocketHelper.getContext(), requestCode, intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        DatatransLog.debugWithTag(
            "HeartBeatTimerUtil",
            "HeartBeat start alarm :$intervalTime, intent: $pendingIntent"
        )
        // Fires at the current elapsed time plus intervalTime, so 30000 means about thirty seconds
        // later, and it wakes the device even in idle mode.
        PersistentConnectionManager.alarmManager?.setExactAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + intervalTime,
            pendingIntent!!
        )
    }

    companion object {
        private const val TAG = "HeartBeatTimer"

        private const val HEART_BEAT_INTERVAL_ACTION = "com.heytap.accessory.action.heartbeat_interval"
        private const val HEART_BEAT_INTERVAL_RETRY_FLAG = "heartbeat_interval_retry_flag"
        private const val HEART_BEAT_INTERVAL_ACCESSORY_ID = "heartbeat_interval_accessory_id"
    }
}
