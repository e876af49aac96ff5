package nfc.crypto

interface Decryptor {
    fun decrypt(data: ByteArray): ByteArray

    companion object {
        val lazyDecryptor: Lazy<Decryptor> = lazy<Decryptor> {
            NfcDataDecryptorImpl()
        }
    }
}
