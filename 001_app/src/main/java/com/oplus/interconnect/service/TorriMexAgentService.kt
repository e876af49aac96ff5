@file:JvmName("TorriMexAgentServiceKt")
@file:JvmMultifileClass

package com.oplus.interconnect.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import agent.AgentController
import agent.AgentListener
import app.logging.ServiceLogger

/**
 * Log tag of this service; each file of the package keeps its own private TAG.
 */
private const val TAG = "TorriMexAgentService"

class TorriMexAgentService : Service() {

    override fun onCreate() {
        ServiceLogger.logInfo(TAG, "onCreate")
        super.onCreate()
    }

    /**
     * Returns null, so binding fails and work arrives only through start commands.
     */
    override fun onBind(intent: Intent?): IBinder? {
        ServiceLogger.logVerbose(TAG, "onBind")
        return null
    }

    override fun onDestroy() {
        ServiceLogger.logInfo(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Logs only the size of the wakeup byte extra, never its contents.
        ServiceLogger.logInfo(TAG, "onStartCommand: intent=$intent, bundle=${intent?.getByteArrayExtra("wakeup")?.size}")
        // A null intent is skipped; otherwise AgentListener handles it before AgentController.
        intent?.let {
            AgentListener.instance.handleIntent(it)
            AgentController.instance.handleIntent(it)
        }

        return super.onStartCommand(intent, flags, startId)
    }


}
