package precondition

import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import multiscreen.MultiScreenSwitch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.SettingsStore
import java.lang.reflect.Proxy

/** The senseless scan's multi-screen precondition passes only while the multi-screen switch reads on. */
@RunWith(RobolectricTestRunner::class)
class MultiScreenPreconditionTest {

    @Test
    fun onlyAnOpenMultiScreenSwitchAllows() {
        var disabled = true
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, _ ->
            if (m.name == "isMultiScreenDisabled") disabled else throw UnsupportedOperationException(m.name)
        } as SettingsStore
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<MultiScreenSwitch> { MultiScreenSwitch(settings) } }))
        val precondition = MultiScreenPrecondition("test")
        val closed = precondition.isAllowed()
        disabled = false
        assertEquals(listOf(false, true), listOf(closed, precondition.isAllowed()))
    }
}
