// Stand-in for the device's key cache (the secure part of the device that holds the key data a
// SIGMA authentication signs with): it keeps the last key data put in it.
package bytes

object KeyCache {
    @Volatile
    var keyData: ByteArray? = null
        private set

    @JvmStatic
    fun put(data: ByteArray) {
        keyData = data
    }
}
