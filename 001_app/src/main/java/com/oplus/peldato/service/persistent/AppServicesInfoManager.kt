/*
 * Holds the shared registry of persistent app services and the settings used to bind them. One
 * lazily created instance keeps the package-to-ServiceConnector map, per-package start-mode
 * overrides and the AppServicesHandler that runs binds. The handler must be assigned before
 * buildAppService runs, because it is handed to every connector. initComplete must be set only
 * after the map is filled, because scheduleServiceBinds returns early until then.
 * scheduleServiceBinds turns each map entry into a delayed bind message. The delay comes from
 * metadata read by buildAppService and is picked per user by getDelayTime. unbindAppService
 * cancels queued binds and disables an entry before it is replaced or dropped.
 */
package com.oplus.peldato.service.persistent

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import di.definition.DefinitionException
import app.di3.ServiceContainer
import log2.AppCoreLog
import app.services3.ServiceConnector
import app.services3.ServiceInfo2

class AppServicesInfoManager {

    companion object {

        @JvmField
        val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppServicesInfoManager() }

        fun getInstance(): AppServicesInfoManager = instance.value
    }

    /**
     * It is lateinit, so buildAppService, scheduleServiceBinds or unbindAppService throw if they
     * run before it is assigned.
     */
    lateinit var handler: AppServicesHandler

    /**
     * Map<pkgName, Boolean>，以pkgName标志app开关
     */
    val startModeByPackage = hashMapOf<String, Boolean>()

    /**
     * Context resolved lazily from the service container.
     */
    val contextLazy = lazy {
        // The Context is resolved on first access and cached. If the container cannot supply it,
        // that access throws, the lazy stays uninitialised, and the next access tries again.
        ServiceContainer.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
    }

    /**
     * Discovered app services by package name.
     */
    val servicesByName = hashMapOf<String, ServiceConnector>()
    /**
     * Set once discovery has filled servicesByName, and scheduleServiceBinds does nothing while it
     * is false.
     */
    var initComplete = false
    /**
     * Once this is true, later calls with beforeUnlock false return before queuing anything.
     */
    var bindCompleted = false

    /**
     * Schedules one bind for every discovered service; nothing is scheduled while beforeUnlock is true.
     */
    fun scheduleServiceBinds(beforeUnlock: Boolean = false) {
        if (!initComplete) {
            AppCoreLog.logErrorTagged("AppServicesInfoManager", "isn't init complete")
            return
        }
        AppCoreLog.logDebugTagged("AppServicesInfoManager", "isBindCompleted = $bindCompleted, beforeUnlock = $beforeUnlock")
        if (!beforeUnlock) {
            if (bindCompleted) return
            // The flag is set before any message is queued, so a second call returns at the check
            // above.
            bindCompleted = true
        }
        servicesByName.forEach {
            val connector = it.value
            val info = connector.getServiceInfo()
            if (!beforeUnlock) {
                // Each bind is normal rather than forced, so handleMessage skips a connector that
                // is already bound when the message runs.
                handler.sendMessageDelayed(handler.createBindMessage(info, false), getDelayTime(info))
            }
        }
    }

    /**
     * 系统用户使用firstInstallTime，否则使用lastUpdateTime
     */
    private fun getDelayTime(info: ServiceInfo2): Long {
        // The system user waits firstInstallTime ms and other users wait lastUpdateTime ms; 0 means
        // bind at once. For example, delayTime=3000 with secondary_user_delayTime=8000 gives 3000
        // ms for the system user and 8000 ms for others.
        var time = 0L
        if ((if (ServiceInfo2.isSystemUser()) info.firstInstallTime else info.lastUpdateTime) != 0L) {
            time = if (ServiceInfo2.isSystemUser()) {
                info.firstInstallTime
            } else {
                info.lastUpdateTime
            }
        }
        return time
    }

    /**
     * A value that equals its sentinel is treated as missing: -1 for the default and config flags,
     * 0 for the delays. So an explicit -1 or 0 in metadata leaves the ServiceInfo2 default in
     * place.
     */
    fun buildAppService(serviceInfo: ServiceInfo): ServiceConnector {
        val packageName = serviceInfo.packageName
        val className = serviceInfo.name
        val connector = ServiceConnector(ServiceInfo2(packageName, className).apply {
            // This reads null when startModeByPackage has no entry for the package.
            overrideFlag = startModeByPackage[packageName]

            val serviceBundle = serviceInfo.metaData

            if (serviceBundle != null) {
                // A value of 1 gives true, and any other value except -1 gives false.
                serviceBundle.getInt("provider_default_value", -1).takeIf { it != -1 }?.let { defaultFlag ->
                    AppCoreLog.logDebugTagged("AppServicesInfoManager", className + " defaultValue: " + defaultFlag)
                    this.defaultFlag = (defaultFlag == 1)
                }

                // delayTime sets both times, then secondary_user_delayTime overrides only
                // lastUpdateTime, so these two blocks must stay in this order. A missing key reads
                // as 0 and leaves the times unchanged.
                serviceBundle.getInt("delayTime").toLong().takeIf { it != 0L }?.let { delayTime ->
                    AppCoreLog.logDebugTagged("AppServicesInfoManager", className + " delayTime:" + delayTime)
                    firstInstallTime = delayTime
                    lastUpdateTime = delayTime
                }

                serviceBundle.getInt("secondary_user_delayTime").toLong().takeIf { it != 0L }?.let { delayed ->
                    AppCoreLog.logDebugTagged("AppServicesInfoManager", className + " secondaryDelayTime: " + delayed)
                    lastUpdateTime = delayed
                }

                // Any value other than -1 replaces flags unchanged.
                serviceBundle.getInt("appmanager_config_flag", -1).takeIf { it != -1 }?.let { configFlag ->
                    AppCoreLog.logDebugTagged("AppServicesInfoManager", className + " configFlag:" + configFlag)
                    flags = configFlag
                }
            }
        }, handler)
        AppCoreLog.logInfoTagged("AppServicesCompanion", "updateBindFlag ")
        // AppServicesHandler later passes state as the flag set to bindService.
        connector.state = 1
        AppCoreLog.logInfoTagged("AppServicesCompanion", "updateBindFlag allowVisible:false, bindFlag:" + connector.state)
        return connector
    }

    /**
     * 检查应用是否有persistent权限
     * @param info ServiceInfo
     * @return
     */
    fun hasPersistentPermission(info: ServiceInfo): Boolean {
        // If packageManager is null, the comparison is false and the service counts as lacking the
        // permission.
        if (contextLazy.value.packageManager?.checkPermission("com.oplus.permission.safe.PERSISTENT", info.packageName)
                == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        AppCoreLog.logDebugTagged("AppServicesInfoManager", "error !! app permission miss: " + info.packageName)
        return false
    }

    fun unbindAppService(old: ServiceConnector) { //packageAdded时，删除并解绑旧版本的serviceInfo
        //取消该服务对应的handler中执行的message,避免该message在unbind后执行bind流程
        handler.removeMessages(1, old.getServiceInfo().mPackageName)
        old.getServiceInfo().isEnabled = false
        old.unbind()
        AppCoreLog.logWarningTagged("AppServicesInfoManager", "unbind old service" + old.getServiceInfo().mClassName)
    }
}
