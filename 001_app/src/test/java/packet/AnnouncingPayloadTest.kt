package packet

import app.contract.DeviceKey
import app.contract.DeviceTarget
import app.contract.DiscoverableDevice
import app.contract.DiscoverableFamilyDevice
import app.contract.DiscoverableFriendDevice
import app.contract.NamingService
import app.contract.ProtocolDeviceId
import app.contract.PublicServiceUser
import app.contract.ServiceInfo2
import app.contract.ServiceScope
import app.router.RouterConfig
import app.split.SplitInfo
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import tlv.TlvCodec

/** The services a device announces, as the advertiser encodes them: one entry each, with its topology code. */
class AnnouncingPayloadTest {

    private fun service(name: String, topology: DiscoverableDevice) = NamingService(
        SplitInfo(ServiceInfo2(name)), DeviceTarget("com.example.app", "Pad", "14"),
        DeviceKey.ServiceKey(ProtocolDeviceId(byteArrayOf(1, 2, 3, 4, 5, 6))), ServiceScope.SERVICE_SCOPE_CONNECT,
        RouterConfig(6, topology, PublicServiceUser()),
    )

    @Test
    fun familyAndFriendServicesAreEncodedWithTheirTopologyCodes() {
        val bytes = AnnouncingPayload(listOf(service("photos", DiscoverableFamilyDevice(byteArrayOf(7))),
            service("chat", DiscoverableFriendDevice("Ann", "123")))).encode()

        val codes = TlvCodec.parse(0, bytes).children.map { entry ->
            val topology = entry.children.single { it.tagNumber == 0x105 }.children.single { it.tagNumber == 0x10C }
            ByteBuffer.wrap(topology.children.single { it.tagNumber == 0x10D }.value).int
        }
        assertEquals(listOf(4, 5), codes)
    }
}
