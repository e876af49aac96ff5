/*
 * Pairs a naming-service registration with its service hash; toString prints the host address
 * labelled as packageName.
 */
package mivalin

import app.contract.NamingService
import app.discovery.core.ServiceHash

class BleRegConfig(val config: NamingService, val serviceHash: ServiceHash) {
    // 重写 toString
    override fun toString(): String {
        // 构造 Service 子类的字符串信息
        val servicePart = "serviceName=${config.service.serviceInfo.serviceName}, packageName=${config.host.address}, serviceHash=${serviceHash.encoded}"
        return "BleRegConfig={$servicePart}"
    }
}
