/*
 * Gson model of one bound-device record. Every field may be null, and AncsCache.toTerminalInfoExt
 * fills in the defaults.
 */
package app.ancs

import com.google.gson.annotations.SerializedName

data class DeviceInfo(
    @SerializedName("mac")
    val mac: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("share_type")
    val sharedType: String?,
    @SerializedName("device_model")
    val deviceModel: String?,
    @SerializedName("device_id")
    val protocolDeviceId: String?,
    @SerializedName("is_active")
    val isActive: Boolean?,
    @SerializedName("private_mac")
    val privateMac: String?,
)
