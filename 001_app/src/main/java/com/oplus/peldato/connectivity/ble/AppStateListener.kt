/*
 * Turns package install and removal broadcasts for one health app into app-state events on the BLE
 * connection protocol monitor. onReceive reads the package name from the intent data and uses the
 * region reported by SystemSettingsReader to decide which package name counts. It drops every
 * other package. A matching add becomes handleAppStateEvent(true) and a matching removal becomes
 * handleAppStateEvent(false), and any exception from the monitor is logged, not rethrown.
 */
package com.oplus.peldato.connectivity.ble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.codec.lazyInit
import peldato.config.SystemSettingsReader
import app.bluetooth.filters.BleConnectionProtocolMonitor

internal class AppStateListener(private val monitor: BleConnectionProtocolMonitor) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        val data = intent?.data
        // Package broadcasts carry the package as the data URI, so without an action or data there
        // is nothing to match.
        if (action == null || data == null) return
        val packageName = data.schemeSpecificPart

        // Resolving throws DefinitionException when no reader is registered, and this happens
        // before the try block, so that failure is not caught here.
        val source = lazyInit(ResolveAppStateSource.instance).value as SystemSettingsReader
        val overseas = source.isExportVersion()
        // A failed result counts as false
        val isOverseas = overseas.getOrNull() == true
        // Only one package counts: the international one in an overseas region, the other otherwise.
        if (isOverseas) {
            if (packageName != "com.heytap.health.international") {
                return
            }
        } else {
            if (packageName != "com.heytap.health") {
                return
            }
        }
        val logger = monitor.logger
        logger.warn(LOG_TAG + "onReceive action:$action, packageName:$packageName")
        try {
            // Any other action is logged above but triggers no monitor call.
            when (action) {
                Intent.ACTION_PACKAGE_ADDED -> {
                    logger.debug("${LOG_TAG}App installed: $packageName")
                    monitor.handleAppStateEvent(true)
                }
                Intent.ACTION_PACKAGE_REMOVED -> {
                    logger.debug("${LOG_TAG}App removed: $packageName")
                    monitor.handleAppStateEvent(false)
                }
            }
        } catch (e: Exception) {
            logger.error("${LOG_TAG}handleAppStateEvent error", e)
        }
    }

    companion object {
        private const val LOG_TAG = "[AppEvt]"
    }
}
