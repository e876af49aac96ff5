package com.oplus.peldato.settingslib.provider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.EnhancementServiceProviderFactory
import app.di2.SettingSwitchHolderFactory
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.settingstilelib.application.SwitchesProvider
import config.api.AppConfig2
import di.definition.BaseDefinition
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.SystemSettingsReader
import settings.SettingsStore
import settingswitch.EnhancementSwitchProxy
import settingswitch.ProviderResult

/** The settings app reads the enhancement-service switch through the provider's call() and turns it on. */
@RunWith(RobolectricTestRunner::class)
class EnhancementServiceSwitchProviderTest {
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()

    @Before
    fun register() {
        saved.putAll(definitions)
        val app: Context = RuntimeEnvironment.getApplication()
        // The user had turned quick device connect off; a build that is not the foreign one keeps it under this key.
        Settings.Secure.putString(app.contentResolver, "key_settings_strengthen_service_oaf", "0")
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
        } as AppConfig2
        // The bindings the program's device module makes for this switch, and the application context.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { app }
            single<SystemSettingsReader> { SystemSettingsReader(config) }
            factory<EnhancementSwitchProxy>(definition = SettingSwitchHolderFactory)
            factory<ProviderResult>(definition = EnhancementServiceProviderFactory(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            single<SettingsStore>(definition = SettingsProvider(this))
        }))
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
    }

    @Test
    fun theSettingsAppReadsAndTurnsTheSwitchByItsKey() {
        val authority = "com.oplus.peldato.settingslib.provider.enhancement_switch_provider"
        Robolectric.setupContentProvider(EnhancementServiceSwitchProvider::class.java, authority)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = Uri.parse("content://$authority")
        val key = "key_system_strengthen_service_accessory_framework"
        fun checked() = resolver.call(uri, SwitchesProvider.METHOD_IS_CHECKED, key, null)!!
            .getBoolean(SwitchesProvider.EXTRA_CHECKED)

        val keys = resolver.call(uri, SwitchesProvider.METHOD_GET_KEYS, null, null)!!
            .getStringArrayList(SwitchesProvider.EXTRA_KEYS)
        val before = checked()
        val turned = resolver.call(uri, SwitchesProvider.METHOD_SET_CHECKED, key,
            Bundle().apply { putBoolean(SwitchesProvider.EXTRA_CHECKED, true) })!!.getBoolean(SwitchesProvider.EXTRA_RESULT)
        assertEquals(listOf(listOf(key), false, true, true), listOf(keys, before, turned, checked()))
    }
}
