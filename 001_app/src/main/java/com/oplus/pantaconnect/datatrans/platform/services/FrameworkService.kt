package com.oplus.pantaconnect.datatrans.platform.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import com.heytap.accessory.api.IDeathCallback

/**
 * The transport framework's service. Starting it brings the framework up in this process
 * (TransportRequestDispatcherImpl, MaintenanceTask); it keeps the death callbacks of framework
 * clients, each registered with its client id as cookie (FrameworkConnectionHolder).
 */
class FrameworkService : Service() {

    override fun onCreate() {
        super.onCreate()
        started = true
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        started = false
        super.onDestroy()
    }

    companion object {
        @JvmField
        @Volatile
        var started: Boolean = false

        /** Turns on the payload dumps of the insecure BT and L2CAP links. */
        @JvmField
        @Volatile
        var debugEnabled: Boolean = false

        @JvmField
        val callbacks = RemoteCallbackList<IDeathCallback>()

        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, FrameworkService::class.java))
        }
    }
}
