package connector.channel

import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import datasync.DataSyncListener
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The existed secure channel: a peer's connection message (module 15000, type 01) on the data sync
 * channel opens a connection to that peer for the waiting connector, and the payloads of that
 * peer's messages, hex text on the wire, reach the connection's receiver as bytes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ExistedChannelManagerTest {

    private val peer = "AA:BB:CC:DD:EE:15"

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ExistedChannelManager.channels.remove(peer)?.close()
    }

    @Test
    fun aPeersConnectionMessageOpensAConnectionThatGetsItsPayloads() {
        ExistedChannelManager.channels
        val dataSync = ServiceContainer.root.registry.resolve(DataSyncListener::class.java) as DataSyncManagerImpl
        dataSync.handleDbrMsgReceived(peer, DataSyncMessage(-1, 15000, "01", "", "0A0B", false))

        // Connections that other peers readied earlier in this process are passed over.
        val connection = runBlocking {
            withTimeout(10_000) {
                var next = ExistedChannelManager.awaitDeviceConnection()
                while (next.address != peer) next = ExistedChannelManager.awaitDeviceConnection()
                next
            }
        }
        val received = CopyOnWriteArrayList<List<Byte>>()
        val two = CountDownLatch(2)
        connection.observePayloads { received.add(it.data.toList()); two.countDown() }
        dataSync.handleDbrMsgReceived(peer, DataSyncMessage(-1, 15000, "02", "", "0C", false))

        assertTrue(two.await(10, TimeUnit.SECONDS))
        assertEquals(setOf(listOf<Byte>(0x0A, 0x0B), listOf<Byte>(0x0C)), received.toSet())
        assertEquals(connection, ExistedChannelManager.channels[peer])
    }
}
