package app.filter3

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.heytap.accessory.findmy.processor.ScanRequest
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.SettingsStore
import java.lang.reflect.Proxy

/** A Find My scan request passes the quick-connect filter only while the quick device connect switch is on. */
@RunWith(RobolectricTestRunner::class)
class QuickDeviceConnectFilterTest {

    @Test
    fun theFilterFollowsTheQuickConnectSwitch() {
        var enabled = false
        val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, _ ->
            if (m.name == "isEnabled") enabled else throw UnsupportedOperationException(m.name)
        } as SettingsStore
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<ToggleHolder> { ToggleHolder(settings) } }))
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScanRequest::class.java)) { _, m, _ -> throw UnsupportedOperationException(m.name) } as ScanRequest
        val filter = QuickDeviceConnectFilter()
        val off = filter.check(request).isFailure
        enabled = true
        assertEquals(listOf(true, true), listOf(off, filter.check(request).isSuccess))
    }
}
