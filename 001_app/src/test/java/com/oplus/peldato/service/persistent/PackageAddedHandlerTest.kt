package com.oplus.peldato.service.persistent

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import kotlinx.coroutines.GlobalScope
import moduledsl.buildConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventTopic

/** A package that comes back without a permitted PERSISTENT_BIND service loses its kept service. */
@RunWith(RobolectricTestRunner::class)
class PackageAddedHandlerTest {

    @Test
    fun aPackageWithoutAPermittedServiceIsUnboundAndForgotten() {
        val context: Context = RuntimeEnvironment.getApplication()
        val registry = EventBusRegistry(object : StateCallback {
            override fun addConnectionListener(listener: ConnectionListener) {}
            override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) {}
            override fun onError(event: SysEvent) {}
            override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {}
        })
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<EventBusRegistry> { registry }
        }))
        val pkg = "com.example.band"
        // As InterconnectionPersistentService sets it up on its create.
        val manager = AppServicesInfoManager.getInstance().apply { handler = AppServicesHandler(Looper.getMainLooper()) }
        val old = manager.buildAppService(ServiceInfo().apply { packageName = pkg; name = "$pkg.Old" })
        manager.servicesByName[pkg] = old
        // It still answers the bind action, but without the persistent permission.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("com.heytap.accessory.PERSISTENT_BIND"),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = pkg; name = "$pkg.New" } })

        PackageAddedHandler(GlobalScope, SysEvent(SysEventTopic.PackageAdded, "other.package"))
        assertTrue(manager.servicesByName[pkg] === old)

        PackageAddedHandler(GlobalScope, SysEvent(SysEventTopic.PackageAdded, pkg))
        assertFalse(manager.servicesByName.containsKey(pkg))
        assertFalse(old.getServiceInfo().isEnabled)
    }
}
