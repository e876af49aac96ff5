/*
 * Holds lazily resolved services shared by the connection statistics code. Each lazy looks its
 * class up in the service container registry on first use and throws DefinitionException when
 * nothing is registered.
 */
package app.talvono

import app.connection4.DisplayDeviceManager
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker
import java.util.concurrent.ConcurrentHashMap

val deviceInfoLazy = lazy {
    ServiceContainer.scope.registry.get(DeviceMgrWrapper::class.java)
        ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
}

val analyticsLazy = lazy {
    ServiceContainer.scope.registry.get(StatisticsTracker::class.java)
        ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}

val deviceManagerLazy = lazy {
    ServiceContainer.scope.registry.get(DisplayDeviceManager::class.java)
        ?: throw DefinitionException("can not resolve class: " + DisplayDeviceManager::class.java.name)
}

/**
 * Read by peer device id hex as the fallback peer account hash, and emptied after each reported
 * SCP event.
 */
val accountHashCache = ConcurrentHashMap<String, ByteArray>()
