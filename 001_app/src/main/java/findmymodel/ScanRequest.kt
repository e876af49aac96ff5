package findmymodel

import com.google.gson.annotations.SerializedName

/** A start-scan request as a find-my client app sends it (JSON keys as its SDK writes them). */
data class ScanRequest(
    @SerializedName("findmyClient") val clientRequest: ClientRequest,
    @SerializedName("serviceName") val serviceName: String,
    @SerializedName("scanAddress") val scanAddress: String?,
)
