package com.oplus.peldato.nfc.ui.provider

import android.content.Context
import android.net.Uri
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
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
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader

/**
 * The settings app asks whether to show the NFC connect entry: a phone without NFC hides it and
 * keeps the near-interaction switch on, saving the user's own value once; once NFC connect is
 * supported the entry shows and the user's value comes back.
 */
@RunWith(RobolectricTestRunner::class)
class NfcConnectSettingShowProviderTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()

    @Before
    fun register() {
        saved.putAll(definitions)
        // The application context, a system user (no settings delegate) and a phone (no pad feature).
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { app }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
    }

    @Test
    fun theEntryFollowsNfcConnectSupportAndTheUsersSwitchIsKeptAcrossIt() {
        val authority = "com.oplus.peldato.nfc.ui.provider.NfcConnectSettingShowProvider"
        Robolectric.setupContentProvider(NfcConnectSettingShowProvider::class.java, authority)
        val resolver = app.contentResolver
        fun visible() = resolver.call(Uri.parse("content://$authority"), "getVisibilityAttr", null, null)!!
            .getBoolean("com.oplus.wirelesssettings.item_visible")
        fun setting(key: String) = Settings.Secure.getInt(resolver, key, -1)
        Settings.Secure.putInt(resolver, "nfc_near_interation_settings", 0)

        // No NFC on this device: hidden, the switch forced on, the user's 0 saved, and kept on a second ask.
        val unsupported = listOf(visible(), visible())
        assertEquals(listOf(false, false), unsupported)
        assertEquals(listOf(1, 0, 1), listOf("nfc_near_interation_settings", "nfc_connect_switch_by_user", "is_change_by_rus").map(::setting))

        // NFC connect now supported: shown, the user's 0 restored and the flag cleared.
        Settings.Secure.putInt(resolver, "touch_interactions_support", 1)
        assertEquals(true, visible())
        assertEquals(listOf(0, 0), listOf("nfc_near_interation_settings", "is_change_by_rus").map(::setting))
    }
}
