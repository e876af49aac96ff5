/*
 * Mutable response model whose fields all start empty, so a partly filled response still has no
 * nulls. The nested header and parameter map are created fresh for each instance. toString gives a
 * short summary for logging.
 */
package com.oplus.peldato.taldalor.model

import androidx.annotation.Keep
import java.util.HashMap

@Keep
class TaldalorInfoResponse {
    var body:String=""
    var command:String=""
    var header:TaldalorInfoHeader= TaldalorInfoHeader()
    var messageId:String=""
    var method:String=""
    var parameterMap:HashMap<String,String> = HashMap()
    var remoteDeviceId:String=""
    var sourceRemoteDeviceId:String=""
    var type:String=""
    /**
     * The output has only six fields, leaving out header, parameterMap and type, for example
     * "TaldalorInfoResponse(method=m, command=c, messageId=1, remoteDeviceId=r,
     * sourceRemoteDeviceId=s, body=b)".
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("TaldalorInfoResponse")
        sb.append("(method=")
        sb.append(method)
        sb.append(", command=")
        sb.append(command)
        sb.append(", messageId=")
        sb.append(messageId)
        sb.append(", remoteDeviceId=")
        sb.append(remoteDeviceId)
        sb.append(", ")
        sb.append("sourceRemoteDeviceId=")
        sb.append(sourceRemoteDeviceId)
        sb.append(", body=")
        sb.append(body)
        sb.append(")")
        return sb.toString()
    }
}
