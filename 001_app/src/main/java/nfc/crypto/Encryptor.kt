package nfc.crypto

interface Encryptor {
    fun encrypt(plainData: ByteArray): ByteArray

    companion object {
        val lazyEncryptor: Lazy<Encryptor> = lazy<Encryptor> {
            NfcDataEncryptorImpl()
        }
    }
}
