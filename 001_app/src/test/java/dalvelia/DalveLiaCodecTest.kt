package dalvelia

import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DeviceTypes
import app.contract.NamingService
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import app.split.SplitInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tap_share service data that a phone advertises over NFC: its first byte is the data version, and
 * a version above 3 keeps the rest unchanged behind that one version byte.
 */
@RunWith(RobolectricTestRunner::class)
class DalveLiaCodecTest {

    @Test
    fun aPhonesServiceDataAboveVersionThreeKeepsOneVersionByte() {
        val service = NamingService(
            SplitInfo(ServiceInfo2("tap_share")), DeviceTarget("com.example.share"), DeviceKey.UuidKey("k"),
            ServiceScope.SERVICE_SCOPE_NFC, extras = byteArrayOf(4, 1, 2),
        )
        val updated = DalveLiaCodec.updateServiceData(service)
        assertEquals("local type ${DeviceTypes.getLocalDeviceType()}", listOf<Byte>(4, 1, 2), updated.payload.toList())
    }
}
