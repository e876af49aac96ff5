/*
 * A bindable service whose only real work happens in onCreate. Each bind returns a new plain
 * Binder with no methods of its own, and unbind and destroy only log around the default handling.
 */
package com.oplus.peldato.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.oplus.peldato.service.persistent.InterconnectionPersistentService
import log2.AppCoreLog

/**
 * Starts the core service and the persistent interconnection service when created.
 */
class OplusAppServicesManagerClient : Service() {

    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        AppCoreLog.logInfoTagged("OplusAppServicesManagerClient", "onCreate.")
        // Both starts are issued every time this service is created, in this order.
        startService(Intent(this, CoreService::class.java))
        startService(Intent(this, InterconnectionPersistentService::class.java))
    }

    override fun onDestroy() {
        AppCoreLog.logMessage("onDestroy")
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        AppCoreLog.logMessage("onUnbind.")
        return super.onUnbind(intent)
    }

}
