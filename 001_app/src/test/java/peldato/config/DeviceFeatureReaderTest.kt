package peldato.config

import config.api.OplusFeatureConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DeviceFeatureReaderTest {

    private class Features(
        private val ophone: Result<Boolean>,
        private val padLimited: Result<Boolean> = Result.success(false),
    ) : OplusFeatureConfig {
        override fun isPadDevice() = Result.success(true)
        override fun isSupportQuavaFen() = Result.success(false)
        override fun isPcConnectDisable() = Result.success(false)
        override fun getLightOSLevel() = Result.success(0)
        override fun isNfcSettingSupport() = Result.success(false)
        override fun isSupportAppleWatchConnect() = Result.success(false)
        override fun isSupportOphoneFeature() = ophone
        override fun isGuideSNAnimationSpecial() = Result.success(0)
        override fun isPcConnect() = Result.success(false)
        override fun isSupportPadConnect() = padLimited
        override fun isSupportPadConnectUnlimited() = Result.success(true)
        override fun isFoldDevice() = Result.success(false)
        override fun isNfcSettingSupportIOS() = Result.success(false)
    }

    @Test
    fun readsTheDelegatesFeatures() {
        val reader = DeviceFeatureReader(Features(Result.success(true), padLimited = Result.success(true)))
        assertEquals(true, reader.getPadDeviceFeature().getOrNull())
        assertEquals(true, reader.isPadConnectLimited().getOrNull())
        assertEquals(true, reader.isPadConnectFeature().getOrNull())
        assertTrue(reader.isSupportedFeature().isSuccess)
    }

    @Test
    fun supportedFeatureFailsWhenUnsupportedFailedOrMissing() {
        assertEquals("not support",
            DeviceFeatureReader(Features(Result.success(false))).isSupportedFeature().exceptionOrNull()?.message)
        val cause = IllegalStateException("api is too low")
        assertSame(cause, DeviceFeatureReader(Features(Result.failure(cause))).isSupportedFeature().exceptionOrNull())
        assertEquals("delegate is null", DeviceFeatureReader(null).isSupportedFeature().exceptionOrNull()?.message)
        assertTrue(DeviceFeatureReader(null).getFoldDeviceFeature().isFailure)
    }
}
