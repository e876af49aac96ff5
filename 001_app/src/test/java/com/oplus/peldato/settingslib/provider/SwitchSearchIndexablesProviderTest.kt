package com.oplus.peldato.settingslib.provider

import android.content.Context
import android.content.pm.ProviderInfo
import android.net.Uri
import app.codec.CommonUtils
import app.di2.ConfigProvider
import app.di2.SearchProviderProxyLoader
import app.di2.SystemSettingsReaderFactory
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.appcore.R
import config.api.AppConfig2
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemProperties
import peldato.config.SystemSettingsReader
import search.SearchProviderProxy

/** The settings app's search finds the enhancement-service entry in the raw index, on a domestic build only. */
@RunWith(RobolectricTestRunner::class)
class SwitchSearchIndexablesProviderTest {
    private val authority = "com.oplus.peldato.settingslib.provider.SwitchSearchIndexablesProvider"
    private val host = RuntimeEnvironment.getApplication()
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>(definitions)

    @Before
    fun register() {
        // The bindings the program's modules make for the search entry, and the application context.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { host }
            // no system event source on this host
            factory<EventBusRegistry> { EventBusRegistry() }
            single<AppConfig2>(definition = ConfigProvider(this))
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
            factory<SearchProviderProxy>(definition = SearchProviderProxyLoader(this))
        }))
        // As the manifest declares it: the framework's search provider refuses any other form.
        Robolectric.buildContentProvider(SwitchSearchIndexablesProvider::class.java).create(ProviderInfo().apply {
            this.authority = this@SwitchSearchIndexablesProviderTest.authority
            exported = true
            grantUriPermissions = true
            readPermission = "android.permission.READ_SEARCH_INDEXABLES"
        })
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
        ShadowSystemProperties.reset()
    }

    private fun rawRows(): List<List<String?>> =
        host.contentResolver.query(Uri.parse("content://$authority/settings/indexables_raw"), null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) listOf(0, 1, 2, 6, 9, 12).map { c.getString(it) } else null }.toList()
        }

    @Test
    fun aDomesticBuildIndexesTheEnhancementServiceEntryAndAnExportBuildNone() {
        ShadowSystemProperties.override("ro.oplus.image.my_stock.type", "domestic")
        val appName = host.getString(R.string.app_name)
        assertEquals(listOf(listOf("3", appName, host.getString(R.string.cast_quick_connect_summary),
            host.getString(R.string.af_setting_search_strengthen_sceen_title) + ";" + appName,
            "oplus.intent.action.settings.STRENGTHEN_SERVICE", "key_system_strengthen_service_accessory_framework")), rawRows())

        ShadowSystemProperties.override("ro.oplus.image.my_stock.type", "export")
        assertEquals(emptyList<List<String?>>(), rawRows())
    }
}
