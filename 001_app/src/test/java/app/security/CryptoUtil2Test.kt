package app.security

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoUtil2Test {
    private val params = CipherParams(ByteArray(16) { it.toByte() }, ByteArray(16) { (15 - it).toByte() })

    @Test
    fun encryptThenDecryptGivesTheDataBack() {
        val data = "nfc share payload".toByteArray()
        val sealed = CryptoUtil2.encrypt(params, data)
        assertEquals(32, sealed.size) // padded CBC
        assertArrayEquals(data, CryptoUtil2.decrypt(params, sealed))
    }

    @Test
    fun oneBlockStaysOneBlockAndEmptyDecryptsToEmpty() {
        val block = ByteArray(16) { 7 }
        val sealed = CryptoUtil2.encrypt(params, block)
        assertEquals(16, sealed.size)
        assertArrayEquals(block, CryptoUtil2.decrypt(params, sealed))
        assertEquals(0, CryptoUtil2.decrypt(params, ByteArray(0)).size)
    }

    @Test
    fun wrongKeyDoesNotOpenTheDataAndDoesNotThrow() {
        val sealed = CryptoUtil2.encrypt(params, "abc".toByteArray())
        val other = CipherParams(ByteArray(16) { 1 }, params.iv)
        val opened = CryptoUtil2.decrypt(other, sealed)
        assertFalse(opened.contentEquals("abc".toByteArray()))
    }

    @Test
    fun wrongKeyOnPaddedDataThrows() {
        val sealed = CryptoUtil2.encrypt(params, "nfc share payload".toByteArray())
        val other = CipherParams(ByteArray(16) { 1 }, params.iv)
        assertThrows(java.security.GeneralSecurityException::class.java) { CryptoUtil2.decrypt(other, sealed) }
    }

    @Test
    fun repeatedTransactionIdIsDuplicate() {
        val store = HashMap<String, ByteArray>()
        assertFalse(CryptoUtil2.isDuplicate(store, byteArrayOf(1)))
        assertTrue(CryptoUtil2.isDuplicate(store, byteArrayOf(1)))
        assertFalse(CryptoUtil2.isDuplicate(store, byteArrayOf(2)))
    }
}
