/*
 * Holds advertising parameters (ability flag, service name, service data) with value equality.
 */
package app.request

/**
 * DesCipher has no instance members, so only its type is inherited here.
 */
class EirAdvertiseParam(
    val abilityFlag: Int,
    val serviceName: String,
    val serviceData: ByteArray,
) : DesCipher() {
    override fun toString(): String {
        return "EirAdvertiseParam(serviceName=$serviceName, serviceData=${serviceData.contentToString()}, abilityFlag=$abilityFlag)"
    }

    /**
     * The array is hashed and compared by content, so two params with equal bytes in separate
     * arrays are equal and hash alike.
     */
    override fun hashCode(): Int {
        var result = serviceName.hashCode()
        result = 31 * result + serviceData.contentHashCode()
        result = 31 * result + abilityFlag
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EirAdvertiseParam) return false

        if (serviceName != other.serviceName) return false
        if (!serviceData.contentEquals(other.serviceData)) return false
        if (abilityFlag != other.abilityFlag) return false

        return true
    }
}
