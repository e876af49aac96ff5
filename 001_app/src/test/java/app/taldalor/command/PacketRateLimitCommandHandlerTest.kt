package app.taldalor.command

import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A device's register packets are accepted at most once a second; other devices are counted apart. */
@RunWith(RobolectricTestRunner::class)
class PacketRateLimitCommandHandlerTest {

    @Test
    fun aSecondPacketFromOneDeviceWithinASecondIsRejected() {
        val handler = PacketRateLimitCommandHandler()
        val first = PushCommandOption(NetRegisterPacket(protocolDeviceId = byteArrayOf(1, 2, 3, 4, 5, 6)))
        val again = PushCommandOption(NetRegisterPacket(protocolDeviceId = byteArrayOf(1, 2, 3, 4, 5, 6)))
        val other = PushCommandOption(NetRegisterPacket(protocolDeviceId = byteArrayOf(6, 5, 4, 3, 2, 1)))
        assertTrue(handler.validateRegisterPacket(first).isSuccess)
        assertTrue(handler.validateRegisterPacket(again).isFailure)
        assertTrue(handler.validateRegisterPacket(other).isSuccess)
    }
}
