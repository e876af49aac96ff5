package app.discovery.result

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.listener2.DiscResultId
import connection.connector.ConnectorType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * What the discovery core answers when a connection asks for the device found under a result id
 * (DiscCoreImpl.getDiscoveryState): a BLE-found device gives its address and protocol id, and a TV gets the
 * default ability bit (2) on top of its own; a device that has no protocol id yet gives nothing; a WLAN (SDP) peer
 * gives its socket address over WLAN TCP; an id no cache holds gives nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SnapshotRepositoryImplTest {

    private fun pair(key: DiscResultId, target: DeviceType2) = AgingEntry.PendingPair(
        key, target, "Device", connMetadata = ConnMetadata.BleConn("AA:BB:CC:DD:EE:FF"), config = DiscoveryConfig.BleDisc(-60),
        modelId = ModelId(byteArrayOf(1, 2, 3)), advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID,
        connectorType = ConnectorType.GATT, resolvableDeviceId = ResolvableDeviceId.createZero(),
    )

    @Test
    fun recordsComeFromTheCacheThatHoldsTheResult() {
        val repository = AgingDiscResultRepository()
        val snapshots = SnapshotRepositoryImpl(repository)
        val session = ProtocolDeviceId(byteArrayOf(1, 2, 3, 4, 5, 6))

        val tvKey = DiscResultId("ble/tv")
        repository.cachedCloudDevices[tvKey] = pair(tvKey, DeviceType2.TV).also { it.protocolDeviceId = session }
        val tv = snapshots.getDiscoveredRecord(tvKey)!!
        assertEquals("AA:BB:CC:DD:EE:FF", tv.address)
        assertEquals(session, tv.protocolDeviceId)
        assertEquals(ConnectorType.GATT, tv.connectorType)
        assertArrayEquals(byteArrayOf(0, 0, 0, 2), tv.payload.deviceId)

        val pendingKey = DiscResultId("ble/pending")
        repository.cachedCloudDevices[pendingKey] = pair(pendingKey, DeviceType2.TV)
        assertNull("no protocol id yet", snapshots.getDiscoveredRecord(pendingKey))

        val sdpKey = DiscResultId("sdp/ann-0a0b0c0d0e0f")
        repository.cachedSdpResults[sdpKey] = AgingEntry.PendingLink(sdpKey, "Tablet", DeviceType2.ALL, session,
            ConnMetadata.LanConn("192.0.2.7", 9000), DiscoveryConfig.LanDisc(), null, "sdp", null, 60_000)
        val sdp = snapshots.getDiscoveredRecord(sdpKey)!!
        assertEquals("192.0.2.7:9000", sdp.address)
        assertEquals(ConnectorType.WLAN_TCP, sdp.connectorType)
        assertEquals("Tablet", sdp.label)

        assertNull(snapshots.getDiscoveredRecord(DiscResultId("ble/aged")))
    }
}
