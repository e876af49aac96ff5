/*
 * Creates the fusion service and launches each listed component through the app context.
 * componentType picks whether the component is started as an activity, a service or a broadcast.
 * The context comes lazily from ContextResolver, so the service container must hold a Context
 * before the first component is started. StartupCreateCoroutine reuses components and
 * startComponent to start only those components whose package is missing from the discovery cache.
 */
package com.oplus.pantaconnect.service

import android.content.Intent
import app.service.api.FusionServiceBridge
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.log5.DiscLog

internal class InternalFusionServiceStartup(fusionProvider: FusionProvider) {
    val fusionService: FusionServiceBridge = fusionProvider
    val scope = CoroutineScope(Dispatchers.Default)
    /**
     * ContextResolver runs only on first access; a missing Context throws DefinitionException at
     * that point, not when this object is built.
     */
    val contextLazy = lazy(ContextResolver.instance)

    /** The app's context, resolved on first read. */
    val context get() = contextLazy.value

    /** Creates the fusion service, then starts each component that it needs running. */
    fun createFusionService() {
        fusionService.create()
        components.forEach { startComponent(it) }
    }

    val components = listOf(
        FusionDiscoveryStartupComponent(),
    )

    // componentType: 0 = activity, 1 = service, 2 = broadcast
    fun startComponent(component: FusionDiscoveryStartupComponent) {
        when (component.componentType) {
            0 -> {
                val intent = Intent(component.action)
                intent.setPackage(component.packageName)
                // An activity started from a Context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                contextLazy.value.startActivity(intent)
            }
            1 -> {
                val intent = Intent(component.action)
                intent.setPackage(component.packageName)
                contextLazy.value.startService(intent)
            }
            2 -> {
                val intent = Intent(component.action)
                intent.setPackage(component.packageName)
                contextLazy.value.sendBroadcast(intent)
            }
            else -> {
                // Unknown types are only logged and throw nothing, so the caller's loop continues.
                DiscLog.logInfoWithTag("InternalFusionServiceStartup", "Unknown component type: ${component.componentType}")
            }
        }
    }
}
