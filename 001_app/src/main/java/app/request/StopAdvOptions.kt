/*
 * Names which client's advertising, of which link mode and service, should stop, compared by
 * value.
 */
package app.request

class StopAdvOptions(val beaconClient: BeaconClient, val advertiseType: LinkMode, val serviceName: String) {
    override fun toString(): String {
        return "StopAdvOptions(beaconClient=$beaconClient, advertiseType=$advertiseType, serviceName=$serviceName)"
    }

    /**
     * hashCode and equals cover all three fields and use BeaconClient's own value equality, so
     * options built separately for the same client, mode and service are equal.
     */
    override fun hashCode(): Int {
        var result = beaconClient.hashCode()
        result = 31 * result + advertiseType.hashCode()
        result = 31 * result + serviceName.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StopAdvOptions) return false

        if (beaconClient != other.beaconClient) return false
        if (advertiseType != other.advertiseType) return false
        if (serviceName != other.serviceName) return false

        return true
    }
}
