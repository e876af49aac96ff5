package touch.availability

import android.app.KeyguardManager
import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.di2.SettingsProvider
import app.di2.SystemSettingsReaderFactory
import app.di2.ToggleHolderFactory
import app.di2.TouchToggleStateProvider
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import config.api.AppConfig2
import moduledsl.buildConfig
import nfcsettings.TouchToggleState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import settings.SettingsStore
import java.lang.reflect.Proxy

/**
 * Whether a tap may start a touch interaction (the NFC adapter asks before acting): the
 * quick-connect and touch switches on, the keyguard unlocked and the user an admin.
 */
@RunWith(RobolectricTestRunner::class)
class TouchInteractionCheckerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private var admin = true

    /** The loaded app config; only the admin question is asked here. */
    private val appConfig = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
        if (m.name == "isSyncEnabled") admin else if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
    } as AppConfig2

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<AppConfig2> { appConfig }
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
            single<SettingsStore>(definition = SettingsProvider(this))
            factory<ToggleHolder>(definition = ToggleHolderFactory)
            factory<TouchToggleState>(definition = TouchToggleStateProvider)
            factory<SystemSettingsReader>(definition = SystemSettingsReaderFactory)
        }))
        ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(true)
    }

    @Test
    fun availableWhenBothSwitchesAreOnUnlockedForAnAdmin() {
        assertTrue(TouchInteractionChecker.isTouchInteractionAvailable())
    }

    @Test
    fun anyOneConditionMissingMakesItUnavailable() {
        val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))
        val cases = listOf(
            { keyguard.setKeyguardLocked(true) } to { keyguard.setKeyguardLocked(false) },
            { admin = false } to { admin = true },
            { Settings.Secure.putInt(context.contentResolver, "nfc_near_interation_settings", 1) } to
                { Settings.Secure.putInt(context.contentResolver, "nfc_near_interation_settings", 0) },
            { ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(false) } to
                { ServiceContainer.registry.resolve(ToggleHolder::class.java).setEnabled(true) },
        )
        val answers = cases.map { (unmet, restore) ->
            unmet()
            TouchInteractionChecker.isTouchInteractionAvailable().also { restore() }
        }
        assertEquals(listOf(false, false, false, false), answers)
        assertTrue(TouchInteractionChecker.isTouchInteractionAvailable())
    }
}
