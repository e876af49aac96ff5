/*
 * Runs a started-only service: on the direct-discovery action it launches an NfcDirectDiscoveryJob
 * on the IO dispatcher, then stops itself straight away.
 */
package com.oplus.peldato.discovery.adapter.nfc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import nfc4.NfcDirectDiscoveryJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import app.log5.DiscLogger

class NfcDiscoveryService : Service() {

    internal val logger = DiscLogger("NFC-DISC", "NfcDiscoveryService")

    override fun onCreate() {
        logger.info("onCreate: ")
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? {
        logger.info("onBind: ")
        // Binding is not supported, so clients can only start the service.
        return null
    }

    override fun onDestroy() {
        logger.info("onDestroy: ")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.oplus.nfc.action.DIRECT_DISCOVERED") {
            // The fresh scope is not cancelled in onDestroy, so the job keeps running after the
            // service stops.
            CoroutineScope(Dispatchers.IO).launch {
                NfcDirectDiscoveryJob(intent, this@NfcDiscoveryService).invoke()
            }
        }
        // Called for every intent, matching or not, so the service never stays started.
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }
}
