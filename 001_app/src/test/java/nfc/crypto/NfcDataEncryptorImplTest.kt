package nfc.crypto

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The NFC adapters seal the payload they hand to the peer with the device's crypto-engine key
 * (Encryptor.instance: a 12-byte nonce, then AES-GCM text) and open what they read back
 * (Decryptor.instance). While the "de" state setting is on, payloads go out plain; a frame that does
 * not open is handed on as received.
 */
@RunWith(RobolectricTestRunner::class)
class NfcDataEncryptorImplTest {
    private val host: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val payload = "nfc payload: device id 0123".toByteArray()

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { host } }))
    }

    @After
    fun restore() {
        SecretKeyManager.cachedKey = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aSealedPayloadOpensAgainAndNothingElseDoes() {
        val sealed = Encryptor.instance.encrypt(payload)
        assertEquals(12 + payload.size + 16, sealed.size)
        assertFalse(sealed.copyOfRange(12, 12 + payload.size).contentEquals(payload))
        assertArrayEquals(payload, Decryptor.instance.decrypt(sealed))

        // A changed byte fails the GCM tag: the frame comes back as it was read.
        val tampered = sealed.copyOf().also { it[20] = (it[20] + 1).toByte() }
        assertArrayEquals(tampered, Decryptor.instance.decrypt(tampered))
        // Two seals of the same payload use fresh nonces.
        assertFalse(sealed.contentEquals(Encryptor.instance.encrypt(payload)))
    }

    @Test
    fun theDeStateSendsThePayloadPlain() {
        Settings.Secure.putInt(host.contentResolver, "nfc_tag_de_state", 1)
        assertArrayEquals(payload, Encryptor.instance.encrypt(payload))
    }
}
