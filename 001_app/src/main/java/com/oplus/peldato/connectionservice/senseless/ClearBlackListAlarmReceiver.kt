/*
 * Handles an alarm broadcast by emptying the senseless blacklist and then asking the display
 * device manager to refresh its devices.
 */
package com.oplus.peldato.connectionservice.senseless

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.connection4.DisplayDeviceManager
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.logging2.ConnectionLog

class ClearBlackListAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        ConnectionLog.logConnectionInfoWithTag("ClearBlackListAlarmReceiver", "onReceive, action=${intent?.action}")

        // A null intent is logged above and then ends the call, so neither the blacklist nor the
        // device list is touched.
        intent ?: return
        SenselessBlackListApi.impl.clearBlackList()
        // Resolved on each receive; if no DisplayDeviceManager is registered, the
        // DefinitionException comes after the blacklist has already been cleared.
        val displayDeviceManager: DisplayDeviceManager by lazy {
            ServiceContainer.root.registry.resolve(DisplayDeviceManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
        }
        displayDeviceManager.refreshDevices()
    }

}
