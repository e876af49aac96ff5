package com.oplus.pantaconnect.connectionservice.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging2.ConnectionLog
import com.oplus.peldato.connectionservice.sync.ResolveAppContext

/**
 * Listens for the system log kit's "transfer finished" broadcast while the connection service
 * runs: the service registers with the log kit and the receiver on start and drops both on
 * shutdown.
 */
object OplusLogListener {
    val context: Context
        get() = ResolveAppContext.instance() as Context

    val logKitManager = LogKitManager()

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ConnectionLog.info(
                "OplusLogListener",
                "log transfer finished, action=${intent.action}, listening=${logKitManager.service?.listening}"
            )
        }
    }

    /** Holds this process's registration with the log kit. */
    class LogKitManager {
        val service: LogKitService? = LogKitService()
    }

    /** Whether this process listens to the log kit. */
    class LogKitService {
        @Volatile
        var listening = false
            private set

        fun registerListener() {
            listening = true
        }

        fun unregisterListener() {
            listening = false
        }
    }
}
