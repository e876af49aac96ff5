package app.ksc

import android.content.Context
import androidx.room.Room
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.falsecount.KscRepositoryImpl
import app.hex.bytesToHex
import app.security.CipherParams
import app.veldano.KscEntity
import beacon.NegotiationRole
import beacon.pair2.BeaconPairOption
import com.oplus.peldato.pair.db.KscDatabase
import error.codes.TimeoutException2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import pair.persistence.KscRepository
import scp.SystemScpConnection

/**
 * The shared-key (KSC) step of beacon pairing (BeaconNegotiationContract): the seeker's key and alias
 * travel encrypted under the session secret, the provider takes them and answers; an alias the
 * provider already keeps for that device is not taken, and only a provider accepts a request.
 */
@RunWith(RobolectricTestRunner::class)
class KscGeneratorImplTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val savedDb = KscDatabase.instance
    private val secret = CipherParams(ByteArray(16) { it.toByte() }, ByteArray(16) { (it * 3).toByte() })
    private val seekerId = byteArrayOf(1, 2, 3, 4, 5, 6)
    private val replies = mutableListOf<ByteArray>()

    @Before
    fun setUp() {
        KscDatabase.instance = Room.inMemoryDatabaseBuilder(context, KscDatabase::class.java).allowMainThreadQueries().build()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<KscRepository> { KscRepository(KscRepositoryImpl()) }
        }))
    }

    @After
    fun restore() {
        KscDatabase.instance!!.close()
        KscDatabase.instance = savedDb
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun generator(role: NegotiationRole) = KscGeneratorImpl(role, BeaconPairOption(
        role, SystemScpConnection(ByteArray(6), MutableSharedFlow(), { replies += it }, {}, "11:22:33:44:55:66",
            role == NegotiationRole.PROVIDER, 1, 1L),
        ByteArray(0), "11:22:33:44:55:66", {}, { 1 }, { seekerId }, {}, {}, { null }, {}, 0,
    )).also { it.sharedSecret = secret }

    @Test
    fun theProviderTakesTheSeekersKeyUnlessItsAliasIsKnown() = runBlocking {
        val seeker = generator(NegotiationRole.SEEKER)
        val provider = generator(NegotiationRole.PROVIDER)
        provider.handleKscRequest(seeker.buildKscMessage())

        assertTrue(provider.pendingKsc.isCompleted)
        val taken = provider.pendingKsc.await().getOrThrow()
        assertArrayEquals(seeker.lastKsc!!.ksc, taken.ksc)
        assertArrayEquals(seeker.lastKsc!!.kscAlias, taken.kscAlias)
        assertEquals(16, taken.ksc.size)
        assertEquals(1, replies.size)

        val again = generator(NegotiationRole.SEEKER)
        val request = again.buildKscMessage()
        KscDatabase.instance!!.kscInfoDao.insert(KscEntity(0, 1, seekerId.bytesToHex(), again.lastKsc!!.kscAlias.bytesToHex(), "k", "iv"))
        val second = generator(NegotiationRole.PROVIDER)
        second.handleKscRequest(request)
        assertFalse(second.pendingKsc.isCompleted)
        assertEquals(2, replies.size)

        assertTrue(runCatching { again.handleKscRequest(request) }.exceptionOrNull() is TimeoutException2)
    }
}
