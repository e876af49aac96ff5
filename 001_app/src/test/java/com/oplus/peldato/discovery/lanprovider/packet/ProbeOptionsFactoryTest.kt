package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A cloud-registered LAN device becomes probe options only with a 6-byte device id and a 3-byte account digest. */
@RunWith(RobolectricTestRunner::class)
class ProbeOptionsFactoryTest {

    private val id = byteArrayOf(1, 2, 3, 4, 5, 6)

    @Test
    fun aRegisteredDeviceBecomesProbeOptions() {
        val packet = NetRegisterPacket(accountDigest = "0a1b2c", deviceType = 6, deviceName = "Laptop", ipv4 = "127.0.0.1", protocolDeviceId = id)
        val options = packet.toProbeOptions(connectible = true)!!
        assertArrayEquals(id, options.protocolDeviceId.deviceIdCopy)
        assertEquals(DeviceType2.PC, options.deviceType)
        assertArrayEquals(byteArrayOf(0x0a, 0x1b, 0x2c), options.accountDigest!!.rawAddress)
        assertEquals("127.0.0.1", options.ipv4)
        assertEquals(true, options.isForced)
    }

    @Test
    fun aBadDeviceIdGivesNothingAndABadDigestThrows() {
        assertNull(NetRegisterPacket(accountDigest = "0a1b2c", protocolDeviceId = byteArrayOf(1, 2)).toProbeOptions(false))
        val e = assertThrows(ServiceException::class.java) {
            NetRegisterPacket(accountDigest = "0a1b", protocolDeviceId = id).toProbeOptions(false)
        }
        assertEquals(ErrorCode2.ACCOUNT_DIGEST_INVALID, e.error)
        assertEquals(ErrorCode2.ACCOUNT_DIGEST_INVALID, (NetRegisterPacket(accountDigest = "").remoteAccountDigest().exceptionOrNull() as ServiceException).error)
    }
}
