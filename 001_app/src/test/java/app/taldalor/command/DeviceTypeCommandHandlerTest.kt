package app.taldalor.command

import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Only the extended device types may register on the LAN; any other type is refused with its number in the message. */
@RunWith(RobolectricTestRunner::class)
class DeviceTypeCommandHandlerTest {

    @Test
    fun registerPacketsPassOnlyForExtendedDeviceTypes() {
        val handler = DeviceTypeCommandHandler()
        val refused = (0..13).filter { handler.validateRegisterPacket(PushCommandOption(NetRegisterPacket(deviceType = it))).isFailure }
        assertEquals((0..13).toList() - listOf(6, 11, 12), refused)

        val error = handler.validateRegisterPacket(PushCommandOption(NetRegisterPacket(deviceType = 3))).exceptionOrNull() as ServiceException
        assertEquals(ErrorCode2.INTERNAL_ERROR, error.error)
        assertEquals("Unsupported deviceType=3", error.message)
    }
}
