package app.scan.filter

import app.ble.scan.ScanRequest
import app.ble.scan.ScanType
import app.codec.CommonUtils
import app.contract.DiscoveryClient
import app.contract.ErrorCode2
import app.contract.ScanFilterType
import app.contract.ServiceException
import app.di3.ServiceContainer
import config.api.AppConfig2
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.config.SystemSettingsReader
import java.lang.reflect.Proxy

/**
 * The BLE scan chain's screen-off stage: with the pad-connect feature off only senseless scans and requests
 * without filters pass, anything else is refused with SCAN_FAILED_SCREEN_OFF_REJECT; with the feature on all pass.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenOffScanFilterTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun padConnect(enabled: Boolean) {
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppConfig2::class.java)) { _, m, _ ->
            if (m.name == "isFirstLaunch") enabled else throw UnsupportedOperationException(m.name)
        } as AppConfig2
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<SystemSettingsReader> { SystemSettingsReader(config) }
        }))
    }

    @Test
    fun onlySenselessOrUnfilteredScansPassWhileTheFeatureIsOff() {
        val stage = ScreenOffScanFilter()
        val client = DiscoveryClient("c1")
        val filters = listOf(ScanFilterType.ManufacturerFilter(1946, byteArrayOf(-81)))
        padConnect(false)
        val refused = stage.filter(ScanRequest(client, 1000, 2, filters = filters)).exceptionOrNull()
        assertEquals(ErrorCode2.SCAN_FAILED_SCREEN_OFF_REJECT, (refused as ServiceException).error)
        assertTrue(stage.filter(ScanRequest(client, 1000, 2, filters = filters, type = ScanType.SENSELESS)).isSuccess)
        assertTrue(stage.filter(ScanRequest(client, 1000, 2, filters = emptyList())).isSuccess)

        padConnect(true)
        assertTrue(stage.filter(ScanRequest(client, 1000, 2, filters = filters)).isSuccess)
    }
}
