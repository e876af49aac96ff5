package app.keystore

import android.security.keystore.KeyGenParameterSpec
import app.falsecount.AesKeyAliasLoader
import app.falsecount.AesKeyAliasLookup
import crypto3.EncryptedData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** Device addresses stored for pairing: encrypted by AesKeyAliasLoader, read back by AesKeyAliasLookup. */
@RunWith(RobolectricTestRunner::class)
class BytesCodecTest {

    /** The JVM has no "AndroidKeyStore": this one keeps the keys it makes in memory, by alias. */
    class TestKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "in-memory keystore for tests") {
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
        }
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
    }

    companion object {
        val keys = HashMap<String, Key>()
    }

    @Before
    fun installKeyStore() {
        keys.clear()
        Security.addProvider(TestKeyStoreProvider())
    }

    @After
    fun removeKeyStore() = Security.removeProvider("AndroidKeyStore")

    @Test
    fun anEncryptedAddressIsReadBackUnderItsIv() {
        // PairToKeyMapper puts the cipher text (hex) in encryptedText and the iv (hex) in iv.
        val stored = AesKeyAliasLoader("AA:BB:CC:DD:EE:FF")

        assertNotEquals("", stored.encryptedText)
        assertNotEquals("AA:BB:CC:DD:EE:FF".toByteArray().joinToString("") { "%02X".format(it) }, stored.encryptedText.uppercase())
        assertEquals("AA:BB:CC:DD:EE:FF", AesKeyAliasLookup.INSTANCE(stored.encryptedText, stored.iv))
    }

    @Test
    fun eachEncryptionTakesAFreshIvUnderOneKey() {
        val first = AesKeyAliasLoader("AA:BB:CC:DD:EE:FF")
        val second = AesKeyAliasLoader("AA:BB:CC:DD:EE:FF")

        assertEquals(setOf("aes_ctr_key_alias"), keys.keys)
        assertNotEquals(first.encryptedText, second.encryptedText)
        assertNotEquals(first.iv, second.iv)
        assertEquals("AA:BB:CC:DD:EE:FF", AesKeyAliasLookup.INSTANCE(second.encryptedText, second.iv))
    }

    @Test
    fun withoutTheKeystoreNothingIsEncryptedOrRead() {
        Security.removeProvider("AndroidKeyStore")

        assertEquals(EncryptedData("", ""), AesKeyAliasLoader("AA:BB:CC:DD:EE:FF"))
        assertEquals("", AesKeyAliasLookup.INSTANCE("00ff", "00112233445566778899aabbccddeeff"))
    }
}
