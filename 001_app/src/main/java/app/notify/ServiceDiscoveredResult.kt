/*
 * Holds one discovered service's ability flag, contract kind, beacon packet, name and address, and
 * renders them as log text with the address masked.
 */
package app.notify

import utils.CommonUtils
import app.info.BeaconLinkServicePacket
import app.request.ContractKind

data class ServiceDiscoveredResult(val abilityFlag: Int, val discoveryType: ContractKind, val beaconLinkServicePacket: BeaconLinkServicePacket, val name: String, val address: String) {

    fun describe(): String {
        return "ServiceDiscoveredResult{name=" + name + ", address=" + CommonUtils.maskString(6, this.address) + ", beaconLinkServicePacket=" + this.beaconLinkServicePacket.describe() + ", abilityFlag=" + this.abilityFlag
    }
}
