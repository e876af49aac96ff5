/*
 * Copies a discovery ServiceNode into the protobuf ServiceNodeParams message, nesting
 * ServiceInfoParams, TerminalInfoParams and IdentityParams builders in the same shape. Byte arrays
 * are copied into ByteString, the device type is stored as its numeric value, and a missing
 * identity becomes empty strings.
 */
package app.listener2

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import com.oplus.pantaconnect.fusionservice.IdentityParams
import com.oplus.pantaconnect.fusionservice.ServiceInfoParams
import com.oplus.pantaconnect.fusionservice.ServiceNodeParams
import com.oplus.pantaconnect.fusionservice.TerminalInfoParams

object ProtoConverter {

    /**
     * 将类型 [ServiceNode] 转为 protobuf [ServiceNodeParams] 会话参数
     */
    fun toParams(node: ServiceNode): ServiceNodeParams {
        val serviceInfo: ServiceInfo = node.serviceInfo
        val termInfo: TerminalInfo = node.terminalInfo
        // identity may be null, and protobuf string setters reject null, so each identity field
        // below falls back to an empty string.
        val identity = termInfo.identity
        // The node's own serviceId and serviceInfo.serviceId are set separately, one on the outer
        // message and one on the nested one.
        return ServiceNodeParams.newBuilder()
            .setServiceId(node.serviceId)
            .setServiceInfo(
                ServiceInfoParams.newBuilder()
                    .setServiceId(serviceInfo.serviceId)
                    .setServiceData(ByteString.copyFrom(serviceInfo.serviceData))
                    .build()
            )
            .setTerminalInfo(
                TerminalInfoParams.newBuilder()
                    .setDeviceId(termInfo.deviceId)
                    .setDeviceName(termInfo.deviceName)
                    .setDeviceType(termInfo.deviceType.value)
                    .setConnectState(ByteString.copyFrom(termInfo.connectState))
                    .setIdentity(
                        IdentityParams.newBuilder()
                            .setAccountHash(identity?.accountHash ?: "")
                            .setAccountGroup(identity?.accountGroup ?: "")
                            .setContactHash(identity?.contactHash ?: "")
                            .build()
                    )
                    .setDeviceAddress(termInfo.deviceAddress)
                    .setRssi(termInfo.rssi)
                    .build()
            )
            .build()
    }
}
