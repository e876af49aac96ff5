package app.connection.server

import app.codec.CommonUtils
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrHolder
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import connection.ConnectionRequestDispatcherImpl
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import p2p.collision.CollisionStatus
import java.lang.reflect.Proxy

/**
 * The connection service's getP2pStatus request for a peer: whether a P2P link to it would collide with what either
 * side is doing, from both devices' reported states, checked in order (Wi-Fi off unless D2D is on, then a hotspot,
 * then P2P in use elsewhere), the local side before the peer's; the answer is the status's number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class GetP2pStatusHandlerTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val keys = listOf(DeviceMgrWrapper::class.java.name, DeviceMgrHolder::class.java.name)
    private val saved = keys.associateWith { definitions[it] }
    private val local = DeviceStatus()
    private val remote = DeviceStatus()

    private fun <T> fake(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m.name, args ?: emptyArray()) })

    private fun record(status: DeviceStatus) = fake(DeviceRecord::class.java) { name, _ -> if (name == "getStatus") status else null }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val manager = fake(DeviceManagerImpl::class.java) { name, args ->
            when (name) {
                "getDevice" -> record(local)
                "getDeviceById" -> if (args[0] == PEER) record(remote) else null
                "getId" -> "0A0B0C"
                else -> null
            }
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceMgrWrapper> { DeviceMgrWrapper(manager) }
            single<DeviceMgrHolder> { DeviceMgrHolder(manager) }
        }))
    }

    @After
    fun restore() = keys.forEach { key -> saved[key]?.let { definitions[key] = it } ?: definitions.remove(key) }

    private fun status(): CollisionStatus {
        val reply = SealedResult.parseFrom(ConnectionRequestDispatcherImpl().dispatchSync("getP2pStatus", PEER, ByteArray(0)))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        return CollisionStatus.values()[Int32Value.parseFrom(reply.data).value]
    }

    @Test
    fun bothSidesStatesDecideWhetherAP2pLinkWouldCollide() {
        local.apply { wifiStatus = 0; d2dStatus = 0 }
        remote.apply { wifiStatus = 0; d2dStatus = 0 }
        assertEquals(CollisionStatus.WLAN_UNAVAILABLE, status())
        // With D2D on, Wi-Fi off is no obstacle (and the peer's Wi-Fi is not looked at).
        local.d2dStatus = 1
        assertEquals(CollisionStatus.IDLE, status())
        local.wifiStatus = 1
        assertEquals(CollisionStatus.REMOTE_WLAN_UNAVAILABLE, status())
        remote.d2dStatus = 1
        assertEquals(CollisionStatus.IDLE, status())

        remote.apply { wifiStatus = 1; wifiApStatus = 1 }
        assertEquals(CollisionStatus.REMOTE_WLAN_TETHERING_ON, status())
        local.wifiApStatus = 1
        assertEquals(CollisionStatus.WLAN_TETHERING_ON, status())

        local.wifiApStatus = 0
        remote.apply { wifiApStatus = 0; p2pStatus = 2 }
        assertEquals(CollisionStatus.REMOTE_EXTERNAL_P2P_USED, status())
        local.p2pStatus = 2
        assertEquals(CollisionStatus.EXTERNAL_P2P_USED, status())
    }

    private companion object {
        const val PEER = "0D0E0F"
    }
}
