/*
 * Binder stub callback whose cancelScan releases the plugin delegate held by the owning
 * PluginManager's plugin service, and logs an error instead when there is no delegate.
 */
package com.oplus.peldato.pluginmgr

import com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback
import install.PluginManager
import logging.Logger2

/**
 * PluginManager中高级蓝牙扫描的回调
 */
internal class HeavyBleScanCallback(private val owner: PluginManager) : IAdvancedCallback.Stub() {
    override fun cancelScan() {
       // The cast throws ClassCastException if the service value is not the plugin package's
       // PluginManager.
       val delegate = (owner.pluginService.value as com.oplus.peldato.plugin.PluginManager).delegate
        if (delegate != null) { delegate.release()
        } else {
            Logger2.logError("PluginManager", "releasePluginProcess failed, delegate is null.")
        }
    }
}
