/*
 * Bridges discovery SDK service events to a remote client over a stream callback. Each found node
 * is turned into a protobuf ServiceListenerEvent and pushed through the callback. A local service
 * info query is also forwarded through the callback, and the answer comes back by waiting on a
 * deferred held by the server.
 */
package discovery2

import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ServiceListenerEvent
import app.listener2.ProtoConverter
import app.proto.PantaUtils
import encoding.DiscoveryLog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class DiscoveryServiceListener(
    params: FusionDiscoveryParams,
    private val callback: Function2<String, ByteArray, Boolean>?,
    private val server: DiscoveryRequestServerImpl
) : ServiceListener {

    /**
     * Used only to tag log lines, so each log entry can be matched to the client that registered
     * this listener.
     */
    private val clientKey = PantaUtils.describeDeviceKey(PantaUtils.Companion.toDiscoveryClient(params.client))

    override fun onRegisterServiceStop(code: Int, msg: String) {

    }

    override fun onServiceFound(node: ServiceNode) {
        DiscoveryLog.logDebug("DiscoveryRequestServerImpl","${"onServiceFound: $node, cliK=${clientKey}"}")
        val event = ServiceListenerEvent.newBuilder()
            .setType("onServiceFound")
            .setArgs(ProtoConverter.toParams(node).toByteString())
            .build()
        // A null callback drops the event without notice, and the Boolean the callback returns is
        // ignored.
        callback?.invoke(
            "registerServiceListener",
            event.toByteArray()
        )
    }

    /**
     * runBlocking blocks the SDK's calling thread for up to 2000 ms. The result is null on
     * timeout, and it is also null when the callback is null and no other caller completes the
     * deferred in time.
     */
    override fun queryLocalServiceInfo(): ServiceInfo? {
        DiscoveryLog.logDebug("DiscoveryRequestServerImpl","${"registerServiceListener.queryLocalServiceInfo, cliK=${clientKey}"}")
        val event = ServiceListenerEvent.newBuilder()
            .setType("queryLocalServiceInfo")
            .build()
        // Declared outside runBlocking so the timed lambda can assign it and the method can return
        // it after the block ends.
        var serviceInfo: ServiceInfo? = null
        runBlocking {
            // A completed deferred is replaced before the client is asked, so an earlier answer is
            // not returned again and an answer sent at once is not lost. A still-active one is reused.
            if (!server.serviceInfoDeferred.isActive) {
                server.serviceInfoDeferred =
                    CompletableDeferred()
            }
            callback?.invoke(
                "registerServiceListener",
                event.toByteArray()
            )

            // 等待回应
            val result = withTimeoutOrNull(2000L) {
                // The assignment is the lambda's last statement, so withTimeoutOrNull yields Unit
                // on success and null only on timeout.
                serviceInfo = server.serviceInfoDeferred.await()
            }
            // On timeout serviceInfo keeps its initial null, which is returned to the SDK.
            if (result == null) {
                DiscoveryLog.logDebug("DiscoveryRequestServerImpl","${"registerServiceListener.queryLocalServiceInfo, await responseRemoteServiceInfo timeout! return null"}")
            }else{
                DiscoveryLog.logDebug("DiscoveryRequestServerImpl","${"registerServiceListener.queryLocalServiceInfo:" + result}")

            }
        }

        return serviceInfo
    }

}
