package nfc.crypto

import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecretKeyManagerTest {

    @After
    fun forgetKey() {
        SecretKeyManager.cachedKey = null
    }

    @Test
    fun theEngineAnswersTheKeyRequestWithAnAesKeyThatIsCachedAfterwards() {
        val answer = SecretKeyManager.getResultFromCryptoEng()
        assertNotNull(answer)
        assertEquals(0, answer!!.first)
        assertEquals(32, answer.second.size)

        val key = SecretKeyManager.getSecretKey()
        assertNotNull(key)
        assertEquals("AES", key!!.algorithm)
        assertArrayEquals(answer.second, key.encoded)
        assertSame(key, SecretKeyManager.getSecretKey())
    }
}
