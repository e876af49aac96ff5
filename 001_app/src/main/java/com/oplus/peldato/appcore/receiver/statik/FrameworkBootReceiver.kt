/*
 * Turns two system broadcasts into SysEvents posted through the StateCallback found in the
 * ServiceContainer registry. The boot-completed action posts BootCompleted. The OTA-success action
 * first reconciles the quick device connect toggle, then posts OtaUpdated. The reconciliation
 * reads two flags from BootParameterHolder and runs at most one of its two branches, so the order
 * in which the flags get set decides which branch later broadcasts take.
 */
package com.oplus.peldato.appcore.receiver.statik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import boot.BootParameterHolder
import boot.ServiceResolver
import di.definition.DefinitionException
import app.di3.ServiceContainer
import hotspot.listener.StateCallback
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

class FrameworkBootReceiver: BroadcastReceiver() {
    /**
     * Resolved on first use, so the registry lookup happens only when an action posts an event; a
     * missing StateCallback throws DefinitionException out of onReceive.
     */
    private val eventBus = lazy<StateCallback> {
        ServiceContainer.context.registry.find(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        AppCoreLog.logInfoTagged(TAG, "onReceive, action=${intent?.action}")
        when(intent?.action) {
            ACTION_BOOT_ANIMATION_COMPLETE -> {
                eventBus.value.onError(SysEvent(SysEventTopic.BootCompleted, null))
            }
            ACTION_OTA_UPDATE -> {
                val bootParameter = BootParameterHolder.bootParameters.value
                val oleOtaUpdate = bootParameter.otaUpdateForSwitch
                val isOtaUpdated = bootParameter.otaUpdateForSwitchNew
                // Resolved lazily, so the toggle service is looked up only in the branches that
                // read or write it.
                val quickDeviceConnectToggle = lazy(ServiceResolver.instance)
                // Example: flags (false, false) take this branch and set both; a later broadcast
                // with (true, false) takes the next branch; (true, true) touches nothing but still
                // posts OtaUpdated.
                if (!oleOtaUpdate) {
                    // 先置位 otaUpdateForSwitch 当前版本是否已经升级过
                    bootParameter.setFlag("otaUpdateForSwitch")
                    // 再置位 otaUpdateForSwitchNew 表示更新后的数值已经写入
                    bootParameter.setFlag("otaUpdateForSwitchNew")
                    val getSw = quickDeviceConnectToggle.value.getEnabled()
                    getSw.exceptionOrNull()?.let {
                        AppCoreLog.logInfoTagged(TAG_OTA_UPDATER, "acme ota update received, " +
                                "quickDeviceConnectToggle failure, error:$it")
                    }
                    // A failed read falls back to false, so the toggle is then written as
                    // disabled.
                    val oldQuickDeviceConnectToggle = getSw.getOrNull() ?: false
                    AppCoreLog.logInfoTagged(TAG_OTA_UPDATER, "acme ota update received, " +
                            "oldQuickDeviceConnectToggle is: $oldQuickDeviceConnectToggle")
                    quickDeviceConnectToggle.value.setEnabled(oldQuickDeviceConnectToggle)
                } else if (!isOtaUpdated) {
                    AppCoreLog.logInfoTagged(TAG_OTA_UPDATER, "acme ota update received, " +
                            "isOtaUpdatedOnce has been written, set switch on")
                    // 升级之后默认打开
                    quickDeviceConnectToggle.value.setEnabled(true)
                    // 置位 otaUpdateForSwitchNew
                    bootParameter.setFlag("otaUpdateForSwitchNew")
                }
                eventBus.value.onError(SysEvent(SysEventTopic.OtaUpdated, null))
            }
        }
    }

    companion object {
        private const val TAG = "FrameworkBootReceiver"
        private const val TAG_OTA_UPDATER = "OtaUpdater"
        private const val ACTION_BOOT_ANIMATION_COMPLETE = "oplus.intent.action.BOOT_COMPLETED"
        private const val ACTION_OTA_UPDATE = "oplus.intent.action.OPLUS_OTA_UPDATE_SUCCESSED"
    }
}
