package com.oplus.peldato.service.persistent

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import kotlinx.coroutines.GlobalScope
import moduledsl.buildConfig
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * The persistent service keeps the services of permitted apps that answer PERSISTENT_BIND bound:
 * it binds them after boot and rebinds a package's service when the package is replaced.
 */
@RunWith(RobolectricTestRunner::class)
class InterconnectionPersistentServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val pkg = "com.example.watch"
    private val bindAction = Intent("com.heytap.accessory.PERSISTENT_BIND")

    private fun offer(className: String) {
        val packages = shadowOf(context.packageManager)
        packages.removeResolveInfosForIntent(bindAction, pkg)
        packages.addResolveInfoForIntent(bindAction, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply {
                packageName = pkg
                name = className
                metaData = Bundle().apply { putInt("provider_default_value", 1) }
            }
        })
        shadowOf(context as android.app.Application)
            .setComponentNameAndServiceForBindService(ComponentName(pkg, className), Binder())
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // The service's handler runs on its own thread, by the test's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun aPermittedAppsServiceIsBoundAfterBootAndReboundWhenItsPackageIsReplaced() {
        val topics = mutableListOf<SysEventTopic>()
        val registry = EventBusRegistry(object : StateCallback {
            override fun addConnectionListener(listener: ConnectionListener) {}
            override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) { topics += topic }
            override fun onError(event: SysEvent) {}
            override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {}
        })
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<EventBusRegistry> { registry }
        }))
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            requestedPermissions = arrayOf("com.oplus.permission.safe.PERSISTENT")
            requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        })
        offer("$pkg.KeepAlive")
        // As on a device: unbinding a service does not report it disconnected.
        shadowOf(context as android.app.Application).setUnbindServiceCallsOnServiceDisconnected(false)
        val manager = AppServicesInfoManager.getInstance().apply {
            servicesByName.clear()
            initComplete = false
            bindCompleted = false
        }

        Robolectric.buildService(InterconnectionPersistentService::class.java).create()
        waitFor { manager.initComplete }
        shadowOf(manager.handler.looper).idle()
        val first = manager.servicesByName[pkg]!!
        assertFalse(first.bound)
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { first.bound }
        // Let the bind finish on the service's thread and the connection report in.
        shadowOf(manager.handler.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SysEventTopic.PackageAdded in topics)

        // The package comes back with another service class.
        offer("$pkg.KeepAlive2")
        registry.listeners[SysEventTopic.PackageAdded]!!.invoke(GlobalScope, SysEvent(SysEventTopic.PackageAdded, pkg))
        val second = manager.servicesByName[pkg]!!
        assertEquals("$pkg.KeepAlive2", second.getServiceInfo().mClassName)
        assertFalse(first.bound)
        waitFor { second.bound }
    }
}
