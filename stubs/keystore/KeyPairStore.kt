// Stand-in for the device's key store of provisioned key pairs (a secure part of the device, not
// here): no key pair was provisioned on this host, so none is found, and a SIGMA authentication
// fails as on a device without its keys.
package keystore

object KeyPairStore {
    class KeyPairInfo(val keyData: ByteArray)

    @JvmStatic
    fun find(deviceId: String, keyType: Int, alias: String): KeyPairInfo? = null
}
