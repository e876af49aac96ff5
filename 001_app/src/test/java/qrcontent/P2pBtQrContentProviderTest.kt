package qrcontent

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import app.advertise.QrResultCallback
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.di3.ServiceContainer
import com.google.gson.JsonParser
import com.oplus.peldato.PeldaToApplication
import connection.connector.ConnectionMesh
import connection.connector.P2pGroupTool
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import p2p.negotiation.P2pNegoParameters
import p2p.negotiation.WifiP2pDecision
import peldato.usecase.P2pGroup
import qrinfo.QRInfoDiscovery
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A "wifip2p_bt" QR request: the QR carries the new P2P group's MAC and frequency, the group owner's default
 * address and this device's Bluetooth address; a group that could not be made is answered with the group owner error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class P2pBtQrContentProviderTest {
    private val key = P2pGroup::class.java.name
    private var saved = ServiceContainer.registry.container.definitions[key]
    private var group: Result<ConnectionMesh> = Result.failure(IllegalStateException())

    @Before
    fun setUp() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
        saved = ServiceContainer.registry.container.definitions[key]
        val tool = object : P2pGroupTool {
            override suspend fun createGroupForQr(params: P2pNegoParameters?) = group
            override fun release() {}
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<P2pGroup> { P2pGroup(tool) } }))
    }

    @After
    fun restore() {
        val definitions = ServiceContainer.registry.container.definitions
        val saved = saved
        if (saved == null) definitions.remove(key) else definitions[key] = saved
    }

    private fun forward(): Pair<String?, ErrorCode2?> {
        val done = CountDownLatch(1)
        var answer: Pair<String?, ErrorCode2?> = null to null
        val bundle = Bundle().apply { putString("qr_type", "wifip2p_bt"); putInt("qr_deviceType", 4) }
        ServiceContainer.registry.resolve(QRInfoDiscovery::class.java).forward(bundle, object : QrResultCallback {
            override fun onSuccess(result: String) { answer = result to null; done.countDown() }
            override fun onFailure(error: ErrorCode2) { answer = null to error; done.countDown() }
        }, WifiP2pDecision())
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return answer
    }

    @Test
    fun theQrCarriesTheGroupAndThisDevicesBluetoothAddressOrTheGroupOwnerError() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("0C:1D:2E:3F:40:51")
        group = Result.success(ConnectionMesh("02:11:22:33:44:55", null, 5180, "DIRECT-qr", "pass1234"))
        val json = JsonParser.parseString(forward().first).asJsonObject
        assertEquals("02:11:22:33:44:55", json["MacV2"].asString)
        assertEquals(5180, json["AdvFreqV2"].asInt)
        assertEquals("0C:1D:2E:3F:40:51", json["BtMacV2"].asString)
        assertEquals("192.168.49.1", json["ServerIpV2"].asString)
        assertEquals(4, json["DeviceTypeV2"].asInt)

        group = Result.failure(IllegalStateException("no group"))
        assertEquals(null to ErrorCode2.QR_ERROR_SERVER_GO_EXCEPTION, forward())
    }
}
