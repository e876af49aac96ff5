/*
 * Forwards each resolved remote service to an optional callback. The ServiceInfo is re-encoded as
 * a ServiceInfoParams message under the method name queryRemoteServiceInfo.
 */
package discovery2

import app.agent.asAgentInfo
import app.agent.formatDeviceKey
import app.listener2.ServiceResolvedListener
import app.log5.DiscLog as PantaLog
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams

/**
 *
 * @param[callback] `((method, serviceInfoParams: ByteArray) -> Boolean)?`
 * 回调方法非空时，将解析到的服务信息序列化为 ServiceInfoParams 后回调，返回值不做处理
 */
class RemoteServiceInfoListener(params: FusionDiscoveryParams,
    private val callback: ((String, ByteArray) -> Boolean)?
): ServiceResolvedListener {
    /**
     * Computed once from the discovery params' client and used only to tag log lines.
     */
    private val clientKey: String = params.client.asAgentInfo().formatDeviceKey()

    /**
     * serviceName is not used; only the ServiceInfo's id and data are forwarded.
     */
    override fun onServiceResolved(serviceName: String, serviceInfo: ServiceInfo) {
        PantaLog.i("DiscoveryRequestServerImpl", "queryRemoteServiceInfo.onResult: $serviceInfo, cliK=$clientKey")
        // With a null callback the resolved service is only logged.
        callback?.invoke(
            "queryRemoteServiceInfo",
            ServiceInfoParams.newBuilder()
                .setServiceId(serviceInfo.serviceId)
                .setServiceData(ByteString.copyFrom(serviceInfo.serviceData))
                .build().toByteArray()
        )
    }
}
