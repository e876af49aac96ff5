/*
 * Immutable value holder for an accessory connection's parameters and its start time.
 */
package app.telemetry

data class AccessoryConnectData(
    val address: String,
    val connectType: Int,
    val uuidType: Int,
    val retryMode: Int,
    val callingPackage: String,
    val currentCategory: Int,
    val role: Int,
    val connectStartTime: Long,
    val targetCategory: Int
)
