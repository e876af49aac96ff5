/*
 * An Android service that discovers persistent app services on a worker thread and binds them
 * after boot or unlock. Discovery queries services for the persistent-bind intent across both
 * direct-boot states. It keeps those whose package holds the persistent permission and stores one
 * connector per package in the shared manager before marking it initialised. The broadcast
 * receiver is registered only after that, on the same posted task. On the first boot-completed or
 * user-unlocked broadcast, the receiver schedules the binds and subscribes PackageAddedHandler to
 * package-added events.
 */
package com.oplus.peldato.service.persistent

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import log2.AppCoreLog
import app.services3.EventBusHolder
import sysevent.SysEventTopic

class InterconnectionPersistentService : Service() {

    private val serviceHub = EventBusHolder()

    private val receiver = DynamicReceiver()

    lateinit var handler: Handler


    /**
     * Returning null means no client gets a binder from this service.
     */
    override fun onBind(p0: Intent?): IBinder? {
        return null
    }


    override fun onCreate() {
        AppCoreLog.logInfoTagged("InterconnectionPersistentService", "onCreate")
        super.onCreate()
        val thread = HandlerThread("Persistent")
        thread.start()
        // All setup runs as one task posted to the worker looper, so onCreate returns without
        // waiting for the package query.
        Handler(thread.looper).post {
            handler = Handler(thread.looper)
            // discover the persistent services on the worker thread
            val manager = AppServicesInfoManager.getInstance()
            manager.handler = AppServicesHandler(thread.looper)
            manager.contextLazy.value.packageManager
                    ?.queryIntentServices(Intent("com.heytap.accessory.PERSISTENT_BIND"),
                            PackageManager.GET_META_DATA or PackageManager.MATCH_DIRECT_BOOT_AWARE or PackageManager.MATCH_DIRECT_BOOT_UNAWARE)
                    ?.forEach {
                        val info = it.serviceInfo
                        if (manager.hasPersistentPermission(info)) {
                            // The map is keyed by package, so a package with several matching
                            // services keeps only the last one returned by the query.
                            manager.servicesByName[info.packageName] = manager.buildAppService(info)
                        }
                    }
            manager.initComplete = true
            //注册系统广播
            registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_BOOT_COMPLETED)
                addAction(Intent.ACTION_USER_UNLOCKED)
            })
        }
    }

    inner class DynamicReceiver : BroadcastReceiver() {

        /**
         * Both actions may arrive, and this flag lets only the first one schedule binds and
         * register the package listener.
         */
        var haveReceivedBootOrUnlocked = false

        override fun onReceive(context: Context, intent: Intent) {
            AppCoreLog.logDebugTagged("InterconnectionPersistentService", "DynamicReceiver onReceive " + intent.action + ", haveReceivedBootOrUnlocked: " + haveReceivedBootOrUnlocked)
            when (intent.action) {
                Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_UNLOCKED -> {
                    if (!haveReceivedBootOrUnlocked) {
                        haveReceivedBootOrUnlocked = true
                        AppServicesInfoManager.getInstance().scheduleServiceBinds()
                        // the handler has to be set up before the package monitor is registered
                        handler.let {
                            serviceHub.eventBus.value.register(SysEventTopic.PackageAdded, PackageAddedHandler)
                        }
                    }
                }
                else -> {
                }
            }
        }

    }


}
