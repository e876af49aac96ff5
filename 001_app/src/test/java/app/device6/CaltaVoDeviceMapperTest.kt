package app.device6

import app.connect.DiscoveryResult
import app.connect.PrivacyViewStrategy
import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.google.protobuf.ByteString
import connection.connector.ConnectorType
import connection.connector.DiscoveryType
import discoverydata.MixDeviceInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaltaVoDeviceMapperTest {

    private fun result(modelId: ByteArray) = DiscoveryResult.newBuilder()
        .setDisResultId("192.168.0.7:9000")
        .setModelId(ByteString.copyFrom(modelId))
        .setDeviceName("Buds")
        .setAdvType(2)
        .setConnectType(8)
        .setResolvableDeviceId(ByteString.copyFrom(byteArrayOf(1, 2, 3, 4, 5, 6)))
        .setDiscoveryType(1)
        .setProtocolDeviceId(ByteString.copyFrom(byteArrayOf(11, 12, 13, 14, 15, 16)))
        .setSameAccount(true)
        .setDeviceType(11)
        .setPrivacyViewStrategy(
            PrivacyViewStrategy.newBuilder().setIsMixConnect(true)
                .addMixDeviceInfo(app.connect.MixDeviceInfo.newBuilder().setConnectType(2).setAddress("AA:BB"))
                .addMixDeviceInfo(app.connect.MixDeviceInfo.newBuilder().setConnectType(0).setAddress("CC:DD"))
        )
        .setP2PMacAddress("02:00:00:00:00:01")
        .build()

    @Test
    fun discoveryResultBecomesTheDialogsViewData() {
        val data = CaltaVoDeviceMapper.buildDeviceInfo(result(byteArrayOf(0x0A, 0x0B, 0x0C)))

        assertEquals("192.168.0.7:9000", data.resolver.value)
        assertArrayEquals(byteArrayOf(0x0A, 0x0B, 0x0C), data.modelInfo.rawBytes)
        assertEquals("Buds", data.name)
        assertEquals(AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID, data.advType)
        assertEquals(ConnectorType.WLAN_TCP, data.connectorType)
        assertEquals(DiscoveryType.DISCOVERY_TYPE_QR, data.discoveryType)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6), data.resolvableDeviceId.rawAddress)
        assertArrayEquals(byteArrayOf(11, 12, 13, 14, 15, 16), data.protocolDeviceId.deviceId)
        assertTrue(data.sameAccount)
        assertEquals(DeviceType2.MACBOOK, data.deviceType)
        assertEquals("02:00:00:00:00:01", data.p2pMacAddress)
        // an unknown wire code in the mixed list falls back to SPP_INSECURE
        assertTrue(data.pairStrategy.isMixConnect)
        assertEquals(
            listOf(MixDeviceInfo(ConnectorType.SPP, "AA:BB"), MixDeviceInfo(ConnectorType.SPP_INSECURE, "CC:DD")),
            data.pairStrategy.mixDeviceList
        )
    }

    @Test
    fun modelIdOfAnotherLengthIsRefused() {
        try {
            CaltaVoDeviceMapper.buildDeviceInfo(result(byteArrayOf(0x0A, 0x0B)))
            fail("a two-byte model id was accepted")
        } catch (e: ServiceException) {
            assertEquals(ErrorCode2.MODEL_ID_INVALID, e.error)
        }
    }
}
