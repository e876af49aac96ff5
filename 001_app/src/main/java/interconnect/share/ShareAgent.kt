/*
 * Immutable record of a share agent: its id, package, process id and app name, plus a response
 * callback that by default accepts every payload through PayloadAcceptor using protobuf.
 */
package interconnect.share

import com.oplus.interconnect.service.serialization.ResponseWrapper
import com.oplus.interconnect.service.serialization.SerializationType

data class ShareAgent(
    val agentId: String,
    val packageName: String,
    val pid: Int,
    val appName: String = "",
    val callback: ResponseWrapper = ResponseWrapper(
        PayloadAcceptor.instance,
        SerializationType.PROTOBUF
    )
) {
    override fun toString(): String {
        return "ShareAgent(agentId=$agentId, pkg=$packageName, pid=$pid, appName=$appName, callback=$callback)"
    }
}
