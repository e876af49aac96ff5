/*
 * Holds one request message for Gson serialization, where each property is written under the JSON
 * key in its SerializedName, so targetRemoteDeviceId travels as remoteDeviceId. Every property has
 * a default, which gives a no-argument constructor.
 */
package com.oplus.peldato.connector.fusion.cloud

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.HashMap

@Keep
data class WsRequest(
    @SerializedName("method")
    var method: String = "",
    @SerializedName("command")
    var command: String = "",
    @SerializedName("messageId")
    var messageId: String = "",
    @SerializedName("remoteDeviceId")
    var targetRemoteDeviceId: String = "",
    @SerializedName("sourceRemoteDeviceId")
    var sourceRemoteDeviceId: String = "",
    @SerializedName("parameterMap")
    var parameterMap: HashMap<String, String> = HashMap(),
    @SerializedName("header")
    var header: HashMap<String, String> = HashMap(),
    @SerializedName("body")
    var body: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("WsRequestEncrypt")
    var wsRequestEncrypt: Boolean = false
) {
    /**
     * An empty companion lets extension functions be declared on WsRequest.Companion.
     */
    companion object
}
