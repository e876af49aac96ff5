package pair.keygenerator

import app.caltavo.PairReceiver
import app.contract.DeviceType2
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import app.ukey.Ukey2Client
import app.ukey.Ukey2Handler
import app.ukey2.Ukey2Gateway
import app.ukey2.Ukey2ServerImpl
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Connector2
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import di.definition.Definition
import di.definition.FactoryDefinition
import di.definition.InstanceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest

/**
 * Key-based pairing through UKey2Handler: the seeker's client init, the provider's server init, the
 * seeker's client finish and the provider's auth message leave both sides with one AES key and iv.
 */
@RunWith(RobolectricTestRunner::class)
class UKey2HandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        val defs = ServiceContainer.registry.container.definitions
        defs[Ukey2Handler::class.java.name] =
            FactoryDefinition(Definition(Ukey2Handler::class, { Ukey2Handler(Ukey2Client()) }, InstanceType.FACTORY))
        defs[Ukey2Gateway::class.java.name] =
            FactoryDefinition(Definition(Ukey2Gateway::class, { Ukey2Gateway(Ukey2ServerImpl()) }, InstanceType.FACTORY))
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private class Link(val scope: CoroutineScope) : Connector2 {
        var peer: UKey2Handler? = null
        override fun send(payload: Payload2) {
            scope.launch { peer!!.onPayloadReceive(payload) }
        }
        override fun connect() {}
        override fun close() {}
        override fun startListening() {}
        override fun observePayloads(action: suspend (Payload2) -> Unit) {}
        override fun setEventListener(listener: PayloadReceiverRemover) {}
        override fun setStatusListener(listener: PayloadReceiverAdapter) {}
        override fun setDataHandler(type: Int, options: ConnectorOptions) {}
        override fun setProgressListener(listener: PairReceiver) {}
        override val address: String? = null
        override val linkType: DeviceInfo2.LinkType? = null
    }

    private fun localDevice(id: String) = DeviceMgrWrapper(object : DeviceManagerImpl {
        override val id = id
        override val secondaryKeys = null
        override val primaryKeys = null
        override val device: DeviceRecord = object : DeviceRecord {
            override val deviceType = DeviceType2.PHONE
            override var spec: DeviceSpec? = DeviceSpec(btMac = "11:22:33:44:55:66")
            override var metaData: DeviceMetaData? = null
            override var status: DeviceStatus? = null
            override suspend fun waitSuspendLocalInfo() {}
        }
        override fun getDeviceById(deviceId: String): DeviceRecord? = null
        override fun init() {}
    })

    private fun request(role: DeviceRole, id: String) =
        PairRequest(PairDevice(), localDevice(id), ConnectorType.SPP_INSECURE, role = role)

    @Test
    fun seekerAndProviderAgreeOnTheSharedKey() = runBlocking {
        val toProvider = Link(this)
        val toSeeker = Link(this)
        val seeker = UKey2Handler(toProvider, DeviceRole.SEEKER, request(DeviceRole.SEEKER, "a1a2a3a4a5a6"))
        val provider = UKey2Handler(toSeeker, DeviceRole.PROVIDER, request(DeviceRole.PROVIDER, "b1b2b3b4b5b6"))
        toProvider.peer = provider
        toSeeker.peer = seeker

        withTimeout(10_000) {
            val providerKey = async { provider.generateKey() }
            val seekerKey = seeker.generateKey()
            val key = providerKey.await()
            assertEquals(32, key.bytes.size)
            assertArrayEquals(key.bytes, seekerKey.bytes)
            assertArrayEquals(key.extraBytes, seekerKey.extraBytes)
        }
    }

    @Test
    fun aServerInitTheSeekerCannotParseEndsItsKeyGeneration() = runBlocking {
        val toPeer = Link(this)
        val seeker = UKey2Handler(toPeer, DeviceRole.SEEKER, request(DeviceRole.SEEKER, "a1a2a3a4a5a6"))
        // The client init reaches a second seeker, which refuses it for its role and answers nothing.
        toPeer.peer = UKey2Handler(Link(this), DeviceRole.SEEKER, request(DeviceRole.SEEKER, "b1b2b3b4b5b6"))

        val key = async { runCatching { seeker.generateKey() } }
        yield()
        seeker.onPayloadReceive(Payload2(17, byteArrayOf(17, 1, 2, 3, 4, 0)))
        val result = withTimeoutOrNull(5_000) { key.await() }
        key.cancel()
        assertTrue("the seeker's key generation ends with a failure", result?.isFailure == true)
    }
}
