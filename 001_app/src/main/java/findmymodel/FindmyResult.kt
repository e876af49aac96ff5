package findmymodel

import com.google.gson.annotations.SerializedName

/** A found device as it goes back to the client (JSON keys as its SDK reads them). */
data class FindmyResult(
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String,
    @SerializedName("serviceDataInfo") val deviceDataInfo: app.scan.DeviceDataInfo,
)
