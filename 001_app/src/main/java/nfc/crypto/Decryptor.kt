package nfc.crypto

interface Decryptor {
    fun decrypt(data: ByteArray): ByteArray

    companion object {
        val lazyDecryptor: Lazy<Decryptor> = lazy<Decryptor> {
            NfcDataDecryptorImpl()
        }

        /** The shared decryptor, made on first use. */
        val instance: Decryptor
            get() = lazyDecryptor.value
    }
}
