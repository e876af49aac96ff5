package app.connection.server

import android.net.DhcpInfo
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.PairDeviceInfo
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import connection.connector.ConnectorType
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The connection service's compatScpSavePairDevice request: a compatible SCP peer's pair info is kept in the
 * paired-device store, its SDK connect type and major device type turned into the program's own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class CompatScpSavePairDeviceProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = PairedDeviceRepository::class.java.name
    private val saved = definitions[key]
    private val stored = mutableListOf<PairDevice>()
    private val done = CountDownLatch(1)

    private val repository = object : PairedDeviceRepository {
        override suspend fun getPairedDevice(deviceId: String): PairDevice? = null
        override suspend fun savePairDevice(device: PairDevice) {
            stored += device
            done.countDown()
        }
        override suspend fun removePairedDevice(deviceId: String) = false
        override suspend fun getAllPairedDevices(): List<PairDevice> = stored
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // As a device does, the Wi-Fi manager reports DHCP info: the WLAN refresh reads its gateway.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<PairedDeviceRepository> { repository } }))
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    @Test
    fun aCompatPeersPairInfoIsStoredInTheProgramsOwnTerms() {
        val info = PairDeviceInfo.newBuilder().setRemoteDeviceId(ByteString.copyFrom(byteArrayOf(7, 8, 9)))
            .setAddress("AA:BB:CC:00:11:22").setConnectorType(ConnectType.SPP_INSECURE).setKscAlias("alias-1")
            .setIsSenseless(true).setDeviceType(1).build()
        val reply = SealedResult.parseFrom(
            ConnectionRequestDispatcherImpl().dispatchSync("compatScpSavePairDevice", "com.example.watch", info.toByteArray()))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)

        assertTrue(done.await(10, TimeUnit.SECONDS))
        val device = stored.single()
        assertArrayEquals(byteArrayOf(7, 8, 9), device.deviceId)
        assertEquals("AA:BB:CC:00:11:22", device.bluetoothMacAddress)
        assertEquals(ConnectorType.SPP_INSECURE, device.connectorType)
        assertEquals(DeviceType2.SMART_WATCH, device.deviceType)
        assertEquals("alias-1", device.kscAlias)
        assertTrue(device.isSenseless)
    }
}
