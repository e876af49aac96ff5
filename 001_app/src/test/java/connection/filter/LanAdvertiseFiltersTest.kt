package connection.filter

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di2.DataRelayComponentFactory
import app.di2.FlagHolderFactory
import app.di2.SettingsProvider
import app.di2.ToggleHolderFactory
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.flag.FlagHolder
import app.toggle.ToggleHolder
import config.api.AppConfig2
import java.lang.reflect.Proxy
import moduledsl.buildConfig
import multiscreen.MultiScreenSwitch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.SystemSettingsReader
import settings.SettingsStore

/**
 * The filters the LAN advertiser runs before answering a peer: a blank local name, the
 * quick-connect switch, and the senseless and multi-screen switches each stop it with their code.
 */
@RunWith(RobolectricTestRunner::class)
class LanAdvertiseFiltersTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val named = AfterSenselessOptions(localDeviceName = "Pad")

    private fun Result<Unit>.code() = (exceptionOrNull() as ServiceException?)?.error

    @Before
    fun register() = ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
        single<Context> { context }
        single<EventBusRegistry> { EventBusRegistry() }
        single<SettingsStore>(definition = SettingsProvider(this))
        // A build that is not the foreign one: the switch is the key_settings_strengthen_service_oaf setting.
        single<SystemSettingsReader> { SystemSettingsReader(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "isDebugMode") false else throw UnsupportedOperationException(m.name)
        } as AppConfig2) }
        factory<ToggleHolder>(definition = ToggleHolderFactory)
        factory<FlagHolder>(definition = FlagHolderFactory)
        factory<MultiScreenSwitch>(definition = DataRelayComponentFactory())
    }))

    @Test
    fun aBlankLocalNameStopsTheSenselessAndQueryAnswers() {
        val filter = BlankDeviceNameFilter()
        assertEquals(listOf(ErrorCode2.LAN_ERROR_DEVICE_NAME_IS_BLANK, ErrorCode2.LAN_ERROR_DEVICE_NAME_IS_BLANK, null),
            listOf(filter.afterSenseless(AfterSenselessOptions(localDeviceName = " ")).code(),
                filter.afterQuery(AfterQueryOptions()).code(), filter.afterSenseless(named).code()))
    }

    @Test
    fun theQuickConnectSwitchGatesQueriesButNotGoodbyes() {
        val filter = QuickConnectToggleFilter()
        val toggle = ServiceContainer.registry.resolve(ToggleHolder::class.java)
        toggle.setEnabled(false)
        assertEquals(listOf(ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF, ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF, null),
            listOf(filter.beforeQuery().code(), filter.afterSenseless(named).code(), filter.beforeGoodbye().code()))
        toggle.setEnabled(true)
        assertEquals(null, filter.beforeQuery().code())
    }

    @Test
    fun senselessAnswersNeedTheSenselessSwitchThenMultiScreen() {
        val filter = SenselessConnectionSwitchFilter()
        Settings.Secure.putInt(context.contentResolver, "multi_screen_disabled", 1)
        Settings.Secure.putInt(context.contentResolver, "senseless_connection_switch", 0)
        assertEquals(ErrorCode2.SENSELESS_CONNECTION_SWITCH, filter.afterSenseless(named).code())

        Settings.Secure.putInt(context.contentResolver, "senseless_connection_switch", 1)
        assertEquals(ErrorCode2.MULTI_SCREEN_TOGGLE_OFF, filter.afterSenseless(named).code())
    }

    @Test
    fun senselessAnswersPassWithBothSwitchesOn() {
        Settings.Secure.putInt(context.contentResolver, "multi_screen_disabled", 0)
        assertEquals(null, SenselessConnectionSwitchFilter().afterSenseless(named).code())
    }
}
