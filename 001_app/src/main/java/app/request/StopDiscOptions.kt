/*
 * Names which client's discovery, of which kind and service, should stop, compared by value.
 */
package app.request

class StopDiscOptions(val beaconClient: BeaconClient, val discoveryType: ContractKind, val serviceName: String) {
    override fun toString(): String {
        return "StopDiscOptions(beaconClient=$beaconClient, discoveryType=$discoveryType, serviceName=$serviceName)"
    }

    /**
     * hashCode and equals cover all three fields and use BeaconClient's own value equality, so
     * options built separately for the same client, kind and service are equal.
     */
    override fun hashCode(): Int {
        var result = beaconClient.hashCode()
        result = 31 * result + discoveryType.hashCode()
        result = 31 * result + serviceName.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StopDiscOptions) return false

        if (beaconClient != other.beaconClient) return false
        if (discoveryType != other.discoveryType) return false
        if (serviceName != other.serviceName) return false

        return true
    }
}
