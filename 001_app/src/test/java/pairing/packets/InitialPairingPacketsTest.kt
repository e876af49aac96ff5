package pairing.packets

import app.contract.DeviceType2
import app.contract.ModelId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The first pairing exchange: the seeker's request layout and the provider's fixed header with its tagged optional fields. */
class InitialPairingPacketsTest {

    @Test
    fun theProviderResponseLeavesEmptyFieldsOutAndSendsItsVersionAsText() {
        val payload = ProviderInitialResponsePacket(resultCode = 0, keyBasedType = 2, regVersion = 3u, unfixDeviceInfo = "tk", deviceState = 5).toPayload()
        assertEquals(1.toByte(), payload.type)
        assertArrayEquals(
            byteArrayOf(1, 0, 1, 0, 12, 0, 2, 0, 3) + byteArrayOf(1, 2) + "tk".toByteArray() + byteArrayOf(3, 8) + "16.11.60".toByteArray() + byteArrayOf(4, 1, 5),
            payload.data
        )
    }

    @Test
    fun theSeekerRequestKeepsItsFieldOrder() {
        val data = SeekerInitialRequestPacket(
            messageType = 0x10, majorVersion = 1u, minorVersion = 258u, advType = 1, keyType = 2, deviceName = "P",
            modelFlag = 3, model = "M", preferKeyType = 4, oldModelId = ModelId(byteArrayOf(7, 7, 7)), bitFlags = 0x1FF,
            newModelId = ModelId(byteArrayOf(8, 8, 8)), deviceType = DeviceType2.PAD, rdi = byteArrayOf(9), deviceState = 6
        ).toPayload().data
        val expected = byteArrayOf(0x10, 0, 1, 1, 2, 1, 2) + "P".toByteArray() + byteArrayOf(3) + "M".toByteArray() +
            byteArrayOf(4, 3, 7, 7, 7, 0xFF.toByte(), 3, 8, 8, 8, DeviceType2.PAD.code.toByte(), 9, 6)
        assertArrayEquals(expected, data)
    }
}
