package findmymodel

import com.google.gson.annotations.SerializedName

/** Tells the client that its scan was closed, and why (JSON key as its SDK reads it). */
data class ClosedEvent(
    @SerializedName("message") val message: String,
)
