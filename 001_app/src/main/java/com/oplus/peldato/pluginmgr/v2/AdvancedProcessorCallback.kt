/*
 * Reacts to the outcome of plugin initialisation for an AdvancedProcessor. Once the plugin is up,
 * it may register a cancel-scan hook and then starts the plugin's Wi-Fi and LAN scans. If
 * initialisation fails, it only logs. PluginV2Manager calls onInited either at once, when the
 * binder is already alive, or after its bind completes.
 */
package com.oplus.peldato.pluginmgr.v2

import app.advanced.AdvancedProcessor
import bluetooth3.BluetoothPreparedImpl
import com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback
import logging.Logger2

class AdvancedProcessorCallback(val context: AdvancedProcessor) : PluginV2Manager.PluginInitCallback {
    override fun onInited() {
        val bluetoothIsOpen=BluetoothPreparedImpl.buildAdapter().isEnabled()

        // The cancelScan hook is registered only while Bluetooth is off. It releases the
        // provider's delegate, or logs when the delegate is null.
        if (!bluetoothIsOpen){
            context.pluginManager.registerCallback(object : IAdvancedCallback.Stub(){
                override fun cancelScan() {
                    context.pluginProvider.value.delegate?.release() ?: Logger2.error("PluginManager", "releasePluginProcess failed, delegate is null.")
                }
            })
        }

        context.pluginManager.trackLogger.warn("startPluginWifiScan")
        // Each scan start has its own try, so a Wi-Fi failure still lets the LAN scan start. A
        // null plugin skips the call without logging.
        try {
            context.pluginManager.plugin?.startWifiScan()
        } catch (e: Exception) {
            context.pluginManager.trackLogger.error("startPluginWifiScan exception: ${e.message}", null)
        }
        context.pluginManager.trackLogger.warn("startPluginLanScan")
        try {
            context.pluginManager.plugin?.startLanScan()
        } catch (e: Exception) {
            context.pluginManager.trackLogger.error("startPluginLanScan exception: ${e.message}", null)
        }
    }

    override fun onReleased() {
        context.logger.error("init fail, release", null)
    }

}

/**
 * The name AdvancedProcessor builds this callback under.
 */
typealias ProcessCallback = AdvancedProcessorCallback
