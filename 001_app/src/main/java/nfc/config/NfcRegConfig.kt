/*
 * Pairs a naming service with its service hash; toString reports the service name, host address
 * and encoded hash.
 */
package nfc.config

import app.contract.NamingService
import app.contract.ServiceInfo2
import app.discovery.core.ServiceHash

class NfcRegConfig(var info: NamingService, val hash: ServiceHash) {
    override fun toString(): String {
        return "NfcRegConfig={serviceName=${info.service.serviceInfo.serviceName}, packageName=${info.host.address}, serviceHash=${hash.encoded}}"
    }
}
