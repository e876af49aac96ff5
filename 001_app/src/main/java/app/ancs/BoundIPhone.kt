/*
 * Gson model of the bound-device JSON, where device_list may be null.
 */
package app.ancs

import com.google.gson.annotations.SerializedName

data class BoundIPhone(
    @SerializedName("device_list")
    val deviceList: List<DeviceInfo>?
)
