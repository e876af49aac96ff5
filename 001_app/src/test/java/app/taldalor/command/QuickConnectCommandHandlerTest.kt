package app.taldalor.command

import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.SettingsStore
import java.lang.reflect.Proxy

/** The LAN steps of quick device connect follow the user's quick-connect toggle; discovery never waits on it. */
@RunWith(RobolectricTestRunner::class)
class QuickConnectCommandHandlerTest {
    private val key = ToggleHolder::class.java.name
    private val saved = ServiceContainer.registry.container.definitions[key]
    private var toggleOn = true

    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, _ ->
        if (m.name == "isEnabled") toggleOn else throw UnsupportedOperationException(m.name)
    } as SettingsStore

    @After
    fun restore() {
        if (saved == null) ServiceContainer.registry.container.definitions.remove(key)
        else ServiceContainer.registry.container.definitions[key] = saved
    }

    private fun use(holder: ToggleHolder) =
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ToggleHolder> { holder } }))

    private fun QuickConnectCommandHandler.gated() = listOf(
        checkStartPrerequisites(), checkResumePrerequisites(), checkConnectPrerequisites(),
        checkSendPrerequisites(), checkSetupPrerequisites()
    ).map { (it.exceptionOrNull() as ServiceException?)?.error }

    @Test
    fun stepsPassOnlyWhileTheToggleIsOn() {
        val handler = QuickConnectCommandHandler()
        use(ToggleHolder(settings))
        assertEquals(List(5) { null }, handler.gated())

        toggleOn = false
        assertEquals(List(5) { ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF }, handler.gated())
        assertTrue(handler.checkDiscoverPrerequisites().isSuccess)

        use(ToggleHolder(null))
        toggleOn = true
        assertEquals(List(5) { ErrorCode2.QUICK_DEVICE_CONNECT_TOGGLE_OFF }, handler.gated())
    }
}
