package fusion

import connection.connector.Connection
import connection.connector.ConnectionMesh
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair2.DeviceRole
import java.io.IOException
import java.lang.reflect.Proxy

/**
 * The fusion connection race: WLAN (retried), cloud and P2P connect at once; the first success is the link and
 * the tasks still running are cancelled; when all fail the last failure is the answer, and with no connector
 * nothing is tried.
 */
@RunWith(RobolectricTestRunner::class)
class FusionSmartConnectorImplTest {

    private class Channel(override val connectorType: ConnectorType, private val open: suspend () -> Result<Connection>) : Connector {
        var opens = 0
        val cancelledKey = CompletableDeferred<String>()
        override suspend fun openConnection(options: ConnectorOptions): Result<Connection> = open().also { opens++ }
        override suspend fun cancelConnect(reason: String, deviceRole: DeviceRole, key: String) { cancelledKey.complete(key) }
        override suspend fun acceptConnection(options: ConnectorOptions?): Result<Connection> = Result.failure(IOException())
        override suspend fun isReachable(devId: String, deviceRole: DeviceRole) = true
        override suspend fun bindDevice(devId: String, deviceRole: DeviceRole, token: String) = true
        override suspend fun createLinkConnection(options: ConnectorOptions): Result<ConnectionMesh> = Result.failure(IOException())
    }

    @Test
    fun theFirstSuccessWinsAndTheRestAreCancelled() = runBlocking {
        val link = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Connector2::class.java)) { _, _, _ -> null } as Connection
        val options = ConnectorOptions(dstDeviceId = "dev").apply { sessionId = "s1" }
        val wlan = Channel(ConnectorType.WLAN_TCP) { Result.failure(IOException("no wlan")) }
        val cloud = Channel(ConnectorType.CLOUD) { Result.success(link) }
        val p2p = Channel(ConnectorType.P2P_TCP) { awaitCancellation() }

        assertSame(link, FusionSmartConnectorImpl(wlan, cloud, p2p).openConnection(options).getOrThrow())
        assertEquals(6, wlan.opens)
        assertEquals("dev:s1", withTimeout(5_000) { p2p.cancelledKey.await() })
        assertFalse(cloud.cancelledKey.isCompleted)

        val noCloud = Channel(ConnectorType.CLOUD) { Result.failure(IOException("no cloud")) }
        assertEquals("no cloud", FusionSmartConnectorImpl(wlan, noCloud).openConnection(options).exceptionOrNull()!!.message)
        assertEquals("All tasks ignored", FusionSmartConnectorImpl().openConnection(options).exceptionOrNull()!!.message)
    }
}
