/*
 * Declares read-only queries for pairing details; no implementation or required call order is
 * defined here.
 */
package pair.connecting.wlan

interface PairInfoProvider {
    fun getVersion(): Int
    fun getPort(): Int
    fun getDeviceName(): String
    fun getStatus(): Int
    fun hasFeature(feature: String): Boolean
    fun getErrorMessage(subErrorCode: Int): String
}
