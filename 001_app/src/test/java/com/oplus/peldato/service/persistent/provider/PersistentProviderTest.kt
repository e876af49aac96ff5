package com.oplus.peldato.service.persistent.provider

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.service.persistent.AppServicesHandler
import com.oplus.peldato.service.persistent.AppServicesInfoManager
import java.time.Duration
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An app's start setting written through the persistent provider: it is stored once per package
 * and turns that app's persistent service on or off through the services handler.
 */
@RunWith(RobolectricTestRunner::class)
class PersistentProviderTest {

    private val authority = "com.heytap.accessory.persistent.provider.db"
    private val table = Uri.parse("content://$authority/settings_table")
    private val pkg = "com.example.watch"

    private fun setting(state: Int) = ContentValues().apply {
        put("packageName", pkg)
        put("startState", state)
    }

    @Test
    fun aStartSettingIsStoredPerPackageAndBindsOrUnbindsTheAppsService() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<EventBusRegistry> { EventBusRegistry() }
        }))
        val manager = AppServicesInfoManager.getInstance()
        manager.handler = AppServicesHandler(Looper.getMainLooper())
        // An app whose service is off by default (provider_default_value 0).
        val connector = manager.buildAppService(ServiceInfo().apply {
            packageName = pkg
            name = "$pkg.KeepAlive"
            metaData = Bundle().apply { putInt("provider_default_value", 0) }
        })
        manager.servicesByName[pkg] = connector
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindService(ComponentName(pkg, "$pkg.KeepAlive"), Binder())
        Robolectric.setupContentProvider(PersistentProvider::class.java, authority)
        val resolver = context.contentResolver

        val inserted = resolver.insert(table, setting(1))!!
        assertTrue(inserted.toString().startsWith("content://$authority/settings_table/"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(connector.bound)
        assertTrue(connector.connection in shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections)

        resolver.insert(table, setting(0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(connector.bound)
        assertTrue(connector.connection in shadowOf(RuntimeEnvironment.getApplication()).unboundServiceConnections)
        resolver.query(table, arrayOf("startState"), "packageName = ?", arrayOf(pkg), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }

        for (write in listOf<() -> Unit>(
            { resolver.update(table, setting(1), null, null) },
            { resolver.delete(table, null, null) }
        )) {
            try {
                write()
                fail("only inserts may change the settings")
            } catch (expected: SecurityException) {
            }
        }
    }
}
