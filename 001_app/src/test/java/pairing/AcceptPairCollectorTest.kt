package pairing

import com.oplus.peldato.PeldaToApplication
import connection.AgentClient
import connection.ConnectionStatus
import connection.connector.ConnectionStateData
import connection.connector.Connector
import connection.connector.ConnectorType
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pair2.PairingListener

/** A provider's accept of an initial connection, as its server's state flow hands it on (PairInitJob). */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AcceptPairCollectorTest {

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
    }

    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Test
    fun aConnectionOfATypeWithoutADeviceResetsThePairingStatus() {
        val impl = CaltaVoImpl()
        val client = AgentClient("agent-1", "pair", "Pair", "com.example.pair", 1, ConnectionStatus.ACCEPTED)
        val collector = AcceptPairCollector(2, client, unused<Connector>(), ConnectorType.SPP, unused<PairingListener>(), impl, false)

        assertThrows(NotImplementedError::class.java) {
            runBlocking { collector(ConnectionStateData(connectorType = ConnectorType.SPP, data = null, msg = "")) }
        }
        assertFalse(impl.isConnecting)
        assertEquals(0L, impl.connectionIdCounter.get())
    }
}
