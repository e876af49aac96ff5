package nfc.crypto

interface Encryptor {
    fun encrypt(plainData: ByteArray): ByteArray

    companion object {
        val lazyEncryptor: Lazy<Encryptor> = lazy<Encryptor> {
            NfcDataEncryptorImpl()
        }

        /** The shared encryptor, made on first use. */
        val instance: Encryptor
            get() = lazyEncryptor.value
    }
}
