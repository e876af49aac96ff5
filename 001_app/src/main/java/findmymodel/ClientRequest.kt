package findmymodel

import com.google.gson.annotations.SerializedName

/** The calling client as a find-my client app sends it (JSON keys as its SDK writes them). */
data class ClientRequest(
    @SerializedName("clientId") val clientId: String?,
    @SerializedName("pkg") val packageName: String?,
    @SerializedName("clientName") val clientName: String?,
)
