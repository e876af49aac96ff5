package app.falsecount

import androidx.room.Room
import app.di3.ServiceContainer
import attestation.DeviceAttestationInfo
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.pair.db.CaltaVoDatabase
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pair.persistence.DeviceAttestationInfoRepository

/**
 * A peer's device attestation as pairing keeps it (the repository the program's registry builds
 * through the persistence factory): saved and read back field for field, and dropped when its check
 * fails, so a later lookup finds nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DeviceAttestationRepositoryImplTest {
    private val previous = CaltaVoDatabase.INSTANCE
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CaltaVoDatabase::class.java)
        .allowMainThreadQueries().build().also { CaltaVoDatabase.INSTANCE = it }

    /** A self-signed certificate: no CA of the program's trusts it. */
    private val selfSigned = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(Base64.getDecoder().decode(
        "MIIBgDCCASWgAwIBAgIUXVNPcf6TlZnf0dMyQJoaOmQz1IMwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJcGVlci10ZXN0MCAXDTI2MTIxODEwMjUwN1oYDzIxMjYxMTI0MTAyNTA3WjAUMRIwEAYDVQQDDAlwZWVyLXRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATNLej5fIUqwshF3g++MGcKtAaE9/nyY6+ljZyOZuEgf+RV8uJl7bWG2gOHh8D4qgfgW4FCgmqSAykGL9CHafU0o1MwUTAdBgNVHQ4EFgQU2SgEaiqFsRn9cYGHCUxvwf79iDQwHwYDVR0jBBgwFoAU2SgEaiqFsRn9cYGHCUxvwf79iDQwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAoEEd9T0Xhk9Ocam4yHw8nSvopatqeffnJR2OcQputlACIQD6WQ9U4/F7Hhc5eoW4mUzSsfDB3DOQre59HT1tFPZ8SA=="))) as X509Certificate

    @After
    fun restore() {
        CaltaVoDatabase.INSTANCE = previous
        db.close()
    }

    @Test
    fun aSavedAttestationIsReadBackAndDroppedWhenItsCheckFails() = runBlocking {
        val repository = ServiceContainer.registry.resolve(DeviceAttestationInfoRepository::class.java)
        val store = repository.repository as DeviceAttestationRepositoryImpl
        val info = DeviceAttestationInfo("peer-1", "alias-1", "{\"basicAttestation\":{}}", selfSigned,
            byteArrayOf(1, 2, 3), byteArrayOf(4, 5, 6, 7))

        repository.saveDeviceAttestationInfo(info)
        assertEquals(info, store.getDeviceAttestationInfo("peer-1"))

        assertFalse(repository.verifyDeviceAttestationInfo("peer-1"))
        assertNull(store.getDeviceAttestationInfo("peer-1"))
    }
}
