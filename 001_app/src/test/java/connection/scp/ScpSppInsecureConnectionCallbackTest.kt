package connection.scp

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.logging2.TaggedLogger
import com.google.protobuf.ByteString
import com.oplus.peldato.PeldaToApplication
import connection.connector.ConnectorType
import di.definition.BaseDefinition
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import device3.DeviceIdentity
import pair.persistence.KscDataSource
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceRepository
import pair2.DeviceRole
import pair2.PairDevice
import java.io.Serializable
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SCP handshake over an insecure SPP link: the peer's sync data and sync secure make its pair record (a
 * senseless key type 2 gives key base 16), which is kept with its KSC, and the waiting connect is told; a model id
 * that is not 3 bytes is refused before anything is kept; a peer's error cancels the connect with its code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ScpSppInsecureConnectionCallbackTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val keys = listOf(PairedDeviceRepository::class.java.name, KscRepository::class.java.name)
    private val saved = mutableMapOf<String, BaseDefinition<*>?>()
    private val stored = CopyOnWriteArrayList<PairDevice>()
    private val kscs = CopyOnWriteArrayList<ByteArray>()
    private val done = CountDownLatch(1)

    private val pairs = object : PairedDeviceRepository {
        override suspend fun getPairedDevice(deviceId: String): PairDevice? = null
        override suspend fun savePairDevice(device: PairDevice) { stored += device }
        override suspend fun removePairedDevice(deviceId: String) = false
        override suspend fun getAllPairedDevices(): List<PairDevice> = stored
    }
    private val kscSource = object : KscDataSource {
        override suspend fun getKsc(modelId: String, deviceId: String): Serializable? = null
        override suspend fun saveKsc(deviceId: ByteArray?, kscAlias: ByteArray?, ksc: ByteArray?, forceOverwrite: Boolean): Boolean {
            kscs += ksc!!
            done.countDown()
            return true
        }
        override suspend fun checkKscDuplicate(modelId: String, deviceId: String) = false
        override suspend fun removeKscByDeviceId(deviceId: String) {}
        override suspend fun removeKsc(modelId: String, deviceId: String) {}
        override fun generateKscSalt(random: SecureRandom) = ByteArray(0)
        override fun generateKscIv(random: SecureRandom) = ByteArray(0)
        override suspend fun getAllKscInfos(): List<DeviceIdentity> = emptyList()
    }

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        keys.forEach { saved[it] = definitions[it] }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<PairedDeviceRepository> { pairs }
            single<KscRepository> { KscRepository(kscSource) }
        }))
    }

    @After
    fun restore() = keys.forEach { key -> saved[key]?.let { definitions[key] = it } ?: definitions.remove(key) }

    private fun syncData(model: String) = DeviceInfo2.newBuilder().setDeviceName("Buds").setDeviceType(3)
        .setModelId(model).setKeyType(2).setActiveTriggerMode(1).build()

    private val secure = ScpSyncSecure.newBuilder().setDeviceId("0A0B0C0D0E0F")
        .setKscAlias(ByteString.copyFrom(byteArrayOf(0x11, 0x22))).setKsc(ByteString.copyFrom(byteArrayOf(5, 6, 7))).build()

    private fun callback(scope: CoroutineScope, synced: CompletableDeferred<ScpSyncSecure>) =
        ScpSppInsecureConnectionCallback(scope, synced, TaggedLogger("test", "ScpSpp"), DeviceRole.SEEKER)

    @Test
    fun thePeersPairRecordIsKeptAndTheConnectIsTold() {
        val synced = CompletableDeferred<ScpSyncSecure>()
        val callback = callback(CoroutineScope(Job()), synced)
        callback.onSyncDataReceived(syncData("0A1B2C"))
        callback.onSyncSecureReceived(secure)

        assertTrue(synced.isCompleted)
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val device = stored.single()
        assertArrayEquals(byteArrayOf(0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F), device.deviceId)
        assertEquals("Buds", device.name)
        assertEquals(DeviceType2.TWS_HEADPHONES, device.deviceType)
        assertArrayEquals(byteArrayOf(0x0A, 0x1B, 0x2C), device.modelId)
        assertEquals(ConnectorType.SPP_INSECURE, device.connectorType)
        assertEquals(true to 16, device.isSenseless to device.determinedKeyBaseType)
        assertArrayEquals(byteArrayOf(5, 6, 7), kscs.single())
    }

    @Test
    fun aBadModelIdIsRefusedAndAPeerErrorCancelsTheConnect() {
        val synced = CompletableDeferred<ScpSyncSecure>()
        val scope = CoroutineScope(Job())
        val callback = callback(scope, synced)
        callback.onSyncDataReceived(syncData("0A1B"))
        try {
            callback.onSyncSecureReceived(secure)
            throw AssertionError("a 2-byte model id was taken")
        } catch (expected: ServiceException) {
        }
        assertFalse(synced.isCompleted)

        var cause: Throwable? = null
        scope.coroutineContext[Job]!!.invokeOnCompletion { cause = it?.cause }
        callback.onError(2503, "peer refused")
        assertFalse(scope.isActive)
        assertEquals(2503, (cause as RemoteCancelException).errorCode)
        assertTrue(stored.isEmpty())
    }
}
