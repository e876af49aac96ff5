package app.connection4

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import connection.connector.ConnectionMesh
import connection.connector.P2pGroupTool
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import p2p.negotiation.DirectDecision
import p2p.negotiation.P2pNegoParameters
import peldato.usecase.P2pGroup

/**
 * A QR-code advertising's request for the QR text: the display device manager's agent asks the program's QR
 * service, which makes the code's content from the P2P group it creates for the QR code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class QrCodeInfoRequestTest {

    // The program's modules, as its application loads them (it loads the native kit too).
    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theQrServicesContentForTheCreatedGroupReachesTheCaller() = runBlocking {
        val asked = mutableListOf<P2pNegoParameters?>()
        // The P2P group that group creation makes for the QR code.
        val groups = object : P2pGroupTool {
            override suspend fun createGroupForQr(params: P2pNegoParameters?): Result<ConnectionMesh> {
                asked.add(params)
                return Result.success(ConnectionMesh(address = "02:00:00:00:00:01", operatingFreq = 5180))
            }
            override fun release() = Unit
        }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            factory<P2pGroup> { P2pGroup(groups) }
        }))

        val text = DisplayDeviceManager(DeviceConnectionServiceImpl(0))
            .requestQrCodeInfo(connect.ConnectParamType.CONNECT_PARAMS_P2P_BT_MAC, DeviceType2.PAD, "M-1").getOrThrow()

        assertTrue(text, text.contains("02:00:00:00:00:01") && text.contains("M-1") && text.contains("5180"))
        assertEquals(true, (asked.single() as DirectDecision).isQr)
    }
}
