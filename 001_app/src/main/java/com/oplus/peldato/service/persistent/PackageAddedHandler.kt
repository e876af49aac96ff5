/*
 * Reacts to a package-added event by refreshing that package's entry in the shared service
 * manager. It re-runs the persistent-bind query. For each permitted match from the added package,
 * it unbinds any existing connector, builds a new one and queues a forced bind 500 ms later, so
 * the new connector is rebound even if already bound. If no qualifying service is found, the old
 * entry is unbound and removed. The work holds the manager's monitor, which is separate from the
 * connector locks used while binding.
 */
package com.oplus.peldato.service.persistent

import android.content.Intent
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import log2.AppCoreLog
import sysevent.SysEvent

object PackageAddedHandler : (CoroutineScope, SysEvent) -> Unit {

    /**
     * p2.data must be the package name as a String, and any other data makes this call do nothing.
     */
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        AppCoreLog.logDebugTagged("AppServicesMonitor", "receive :android.intent.action.PACKAGE_ADDED")
        //元服务可能更新多个service，遍历查询。(查找符合bind条件的service,并替换掉已存在的service)
        (p2.data as? String)
                ?.let { packageName ->
                    with(AppServicesInfoManager.getInstance()) {
                        synchronized(this) {
                            var hasReplace = false
                            contextLazy.value.packageManager?.queryIntentServices(Intent("com.heytap.accessory.PERSISTENT_BIND"),
                                    PackageManager.GET_META_DATA or PackageManager.MATCH_DIRECT_BOOT_AWARE or PackageManager.MATCH_DIRECT_BOOT_UNAWARE)
                                    ?.forEach {
                                        val info = it.serviceInfo
                                        // Services of other packages, and those without the
                                        // permission, are skipped, and return@forEach moves on to
                                        // the next result.
                                        if (info.packageName != packageName || !hasPersistentPermission(info)) {
                                            return@forEach
                                        }
                                        hasReplace = true
                                        // When one package has several matches, each new connector
                                        // replaces the one built in the previous iteration. Only
                                        // the last stays in the map with a pending bind, because
                                        // unbindAppService also cancels the earlier queued
                                        // message.
                                        servicesByName[packageName]?.let { old ->
                                            unbindAppService(old)
                                        }
                                        val connector = buildAppService(info)
                                        servicesByName[packageName] = connector
                                        AppCoreLog.logDebugTagged("AppServicesInfoManager", "handlePackageAdded: ${connector.getServiceInfo().mClassName}")
                                        handler.sendMessageDelayed(handler.createBindMessage(connector.getServiceInfo(), true), 500)
                                    }
                            if (!hasReplace) {//找不到可绑定的pkg，将老的service 取消掉
                                servicesByName[packageName]?.let { old ->
                                    unbindAppService(old)
                                    servicesByName.remove(packageName)
                                    AppCoreLog.logDebugTagged("AppServicesInfoManager", "delete $packageName from map")
                                }
                            }

                        }
                    }
                }
    }
}
