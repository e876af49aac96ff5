package interconnect.share

import app.codec.CommonUtils
import app.di3.ServiceContainer
import config.api.OplusFeatureConfig
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import peldato.config.DeviceFeatureReader

/** The device state that the NFC share and pair paths read through the container's feature reader. */
class DeviceStateHelperTest {

    private class Features(private val pad: Result<Boolean>, private val osLevel: Result<Int>) : OplusFeatureConfig {
        override fun isPadDevice() = pad
        override fun isSupportQuavaFen() = Result.success(false)
        override fun isPcConnectDisable() = Result.success(false)
        override fun getLightOSLevel() = osLevel
        override fun isNfcSettingSupport() = Result.success(false)
        override fun isSupportAppleWatchConnect() = Result.success(false)
        override fun isSupportOphoneFeature() = Result.success(false)
        override fun isGuideSNAnimationSpecial() = Result.success(0)
        override fun isPcConnect() = Result.success(false)
        override fun isSupportPadConnect() = Result.success(false)
        override fun isSupportPadConnectUnlimited() = Result.success(false)
        override fun isFoldDevice() = Result.success(false)
        override fun isNfcSettingSupportIOS() = Result.success(false)
    }

    private fun register(reader: DeviceFeatureReader) {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { reader }
        }))
    }

    @Test
    fun readsTheOsLevelAndPadStateOfTheRegisteredReader() {
        register(DeviceFeatureReader(Features(Result.success(true), Result.success(13))))
        assertEquals(13, DeviceStateHelper.getOsState())
        assertTrue(DeviceStateHelper.isActive())
        assertTrue(DeviceStateChecker.isStateEnabled())
    }

    @Test
    fun failedOrMissingFeaturesReadAsNotAPad() {
        // DeviceStateChecker looks the reader up on every call, so each registration is seen.
        register(DeviceFeatureReader(Features(Result.failure(IllegalStateException("no feature")), Result.success(0))))
        assertFalse(DeviceStateChecker.isStateEnabled())
        register(DeviceFeatureReader(null))
        assertFalse(DeviceStateChecker.isStateEnabled())
    }
}
