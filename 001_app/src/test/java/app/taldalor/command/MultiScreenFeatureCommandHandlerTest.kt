package app.taldalor.command

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import config.api.OplusFeatureConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import peldato.config.DeviceFeatureReader
import java.lang.reflect.Proxy

/**
 * The LAN server's multi-screen gate (one of the command handlers the discovery core adds): a pad passes only
 * with its pad connect feature on and not limited, any other device only with the PC connect feature.
 */
class MultiScreenFeatureCommandHandlerTest {
    private var type = DeviceType2.PHONE
    private val features = mutableMapOf<String, Boolean>()

    private fun <T> fake(kind: Class<T>, answer: (String) -> Any?): T =
        kind.cast(Proxy.newProxyInstance(kind.classLoader, arrayOf(kind)) { _, m, _ -> answer(m.name) })

    // A Result answer crosses the proxy unboxed (the Boolean itself) under the mangled method name.
    private val reader = DeviceFeatureReader(fake(OplusFeatureConfig::class.java) { name -> features[name.substringBefore('-')] == true })
    private val record = fake(DeviceRecord::class.java) { name -> if (name == "getDeviceType") type else null }
    private val devices = DeviceMgrWrapper(fake(DeviceManagerImpl::class.java) { name -> if (name == "getDevice") record else null })

    /** MultiScreenSupport keeps what its lazies first resolved; they hold this test's readers while it runs. */
    private val lazies = listOf("screenStateLazy" to reader, "deviceInfoLazy" to devices).map { (name, value) ->
        val lazy = MultiScreenSupport::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null)
        val field = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        Triple(lazy, field, field.get(lazy)).also { field.set(lazy, value) }
    }

    @After
    fun restore() = lazies.forEach { (lazy, field, saved) -> field.set(lazy, saved) }

    private fun start() = MultiScreenFeatureCommandHandler().checkStartPrerequisites().exceptionOrNull()
        ?.let { (it as ServiceException).error }

    @Test
    fun padsNeedTheirUnlimitedPadFeatureAndOtherDevicesThePcFeature() {
        val refused = ErrorCode2.NOT_SUPPORT_MULTI_SCREEN_FEATURE
        val seen = mutableListOf<ErrorCode2?>()
        seen += start()
        features["isPcConnect"] = true
        seen += start()

        type = DeviceType2.PAD
        seen += start()
        features["isSupportPadConnectUnlimited"] = true
        seen += start()
        features["isSupportPadConnect"] = true
        seen += start()

        assertEquals(listOf(refused, null, refused, null, refused), seen)
    }
}
