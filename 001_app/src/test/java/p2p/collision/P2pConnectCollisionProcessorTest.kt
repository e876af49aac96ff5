package p2p.collision

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrHolder
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Before a P2P connection that is not forced, the local and remote device states are checked in
 * order (Wi-Fi off, then tethering, then P2P held by another user or by this service) and the first
 * conflict is reported; with no P2P connection of this service a local "internal" use is no conflict.
 */
@RunWith(RobolectricTestRunner::class)
class P2pConnectCollisionProcessorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private var local = DeviceStatus()
    private var remote = DeviceStatus()

    private fun record(status: () -> DeviceStatus) = object : DeviceRecord {
        override val deviceType = DeviceType2.PHONE
        override var spec: DeviceSpec? = null
        override var metaData: DeviceMetaData? = null
        override var status: DeviceStatus?
            get() = status()
            set(_) {}
        override suspend fun waitSuspendLocalInfo() {}
    }

    private val devices = object : DeviceManagerImpl {
        override val id = "a1a2a3a4a5a6"
        override val secondaryKeys = null
        override val primaryKeys = null
        override val device: DeviceRecord = record { local }
        override fun getDeviceById(deviceId: String): DeviceRecord? = if (deviceId == "peer") record { remote } else null
        override fun init() {}
    }

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceMgrWrapper> { DeviceMgrWrapper(devices) }
            single<DeviceMgrHolder> { DeviceMgrHolder(devices) }
            // No connection of this service is open.
            single<ConnectionCoordinatorProxy> { ConnectionCoordinatorProxy(null) }
        }))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun check(localStatus: DeviceStatus, remoteStatus: DeviceStatus): CollisionStatus {
        local = localStatus
        remote = remoteStatus
        return P2pConnectCollisionProcessor().checkCollision("peer")
    }

    @Test
    fun theFirstConflictInOrderIsReported() {
        val on = DeviceStatus(wifiStatus = 1, wifiApStatus = 0, p2pStatus = 0, d2dStatus = 0)
        val cases = listOf(
            check(on, on),
            check(on.copy(wifiStatus = 0, wifiApStatus = 1), on),
            check(on.copy(wifiStatus = 0, d2dStatus = 1, wifiApStatus = 1), on),
            check(on, on.copy(wifiStatus = 0, p2pStatus = 2)),
            check(on, on.copy(wifiStatus = 0, d2dStatus = 1, wifiApStatus = 1)),
            check(on.copy(p2pStatus = 2), on.copy(p2pStatus = 2)),
            check(on, on.copy(p2pStatus = 2)),
            check(on.copy(p2pStatus = 1), on.copy(p2pStatus = 1)),
            check(on, on.copy(p2pStatus = 1)),
        )
        assertEquals(
            listOf(
                CollisionStatus.IDLE,
                CollisionStatus.WLAN_UNAVAILABLE,
                CollisionStatus.WLAN_TETHERING_ON,
                CollisionStatus.REMOTE_WLAN_UNAVAILABLE,
                CollisionStatus.REMOTE_WLAN_TETHERING_ON,
                CollisionStatus.EXTERNAL_P2P_USED,
                CollisionStatus.REMOTE_EXTERNAL_P2P_USED,
                CollisionStatus.IDLE,
                CollisionStatus.REMOTE_INTERNAL_P2P_USED,
            ),
            cases
        )
    }
}
