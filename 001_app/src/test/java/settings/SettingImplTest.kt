package settings

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import hotspot.listener.ConnectionListener
import hotspot.listener.StateCallback
import kotlinx.coroutines.GlobalScope
import moduledsl.buildConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.SystemSettingsReader
import sysevent.SysEvent
import sysevent.SysEventTopic
import java.security.MessageDigest

/** The settings store that the settings factory builds: each switch's key, default and sense. */
@RunWith(RobolectricTestRunner::class)
class SettingImplTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val resolver get() = context.contentResolver
    private val events = EventBusRegistry(object : StateCallback {
        override fun addConnectionListener(listener: ConnectionListener) {}
        override fun onConnected(topic: SysEventTopic, registry: EventBusRegistry) {}
        override fun onError(event: SysEvent) {}
        override fun onDisconnected(topic: SysEventTopic, registry: EventBusRegistry) {}
    })
    private lateinit var store: SettingsStore

    @Before
    fun build() {
        // No system config is loaded, so the game mode that picks the quick-connect key is unknown.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<SystemSettingsReader> { SystemSettingsReader(null) }
            single<EventBusRegistry> { events }
        }))
        store = com.oplus.peldato.settingslib.SettingsFactoryImpl().build(context)
    }

    @Test
    fun absentSwitchesTakeTheirDefaultsAndEachKeyItsOwnSense() {
        assertEquals(listOf(true, true, true, false, false, -1), listOf<Any>(store.isSenselessConnectionToggleChecked,
            store.isTouchInteractionsToggleChecked, store.isRelayFeatureEnabled, store.isAirplaneModeToggleChecked,
            store.isPrileTorToggleChecked, store.clipBoardSwitchStatus))

        Settings.Secure.putInt(resolver, "senseless_connection_switch", 0)
        Settings.Secure.putInt(resolver, "nfc_near_interation_settings", 1)
        Settings.Secure.putInt(resolver, "smart_connection_app_transfer", 0)
        Settings.Global.putInt(resolver, "enable_sync_airplane_mode", 1)
        Settings.System.putInt(resolver, "device_connection_switch", 1)
        assertEquals(listOf(false, false, false, true, true), listOf(store.isSenselessConnectionToggleChecked,
            store.isTouchInteractionsToggleChecked, store.isRelayFeatureEnabled, store.isAirplaneModeToggleChecked,
            store.isPrileTorToggleChecked))
    }

    @Test
    fun quickConnectIsOffAndUnwritableWhileTheGameModeIsUnknown() {
        Settings.Secure.putString(resolver, "key_settings_strengthen_service_oaf", "1")
        assertFalse(store.isQuickDeviceConnectionEnabled)
        assertFalse(store.setQuickDeviceConnectionEnabled(true))
    }

    @Test
    fun theContrastCodeDigestIsTheStartOfItsSha256() {
        Settings.System.putString(resolver, "device_connection_value", "A1B2")
        val sha = MessageDigest.getInstance("SHA-256").digest("A1B2".toByteArray())
        assertArrayEquals(sha.copyOf(8), store.getMarketContrastCodeDigest(8))
        assertArrayEquals(sha + ByteArray(4), store.getMarketContrastCodeDigest(36))
    }

    @Test
    fun anAbsentContrastCodeGivesEmptyBytesInsteadOfACrash() {
        assertArrayEquals(ByteArray(0), store.marketContrastCode)
        assertArrayEquals(ByteArray(0), store.getMarketContrastCodeDigest(3))
    }

    @Test
    fun multiScreenIsReadOnceThenFollowsItsEvents() {
        Settings.Secure.putInt(resolver, "multi_screen_disabled", 0)
        assertFalse(store.isMultiScreenDisabled)

        Settings.Secure.putInt(resolver, "multi_screen_disabled", 1)
        assertFalse(store.isMultiScreenDisabled)
        events.listeners[SysEventTopic.MultiScreenDisabled]!!(GlobalScope, SysEvent(SysEventTopic.MultiScreenDisabled, null))
        assertTrue(store.isMultiScreenDisabled)
        events.listeners[SysEventTopic.MultiScreenEnabled]!!(GlobalScope, SysEvent(SysEventTopic.MultiScreenEnabled, null))
        assertFalse(store.isMultiScreenDisabled)
    }
}
