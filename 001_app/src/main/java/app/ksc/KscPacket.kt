/*
 * Holds a ksc and its alias as byte arrays, with equality and hashing based on array content
 * rather than identity.
 */
package app.ksc

data class KscPacket(
    val ksc: ByteArray,
    val kscAlias: ByteArray,
) {
    override fun hashCode() = ksc.contentHashCode() * 31 + kscAlias.contentHashCode()

    override fun equals(other: Any?) =
        this === other || (other is KscPacket && ksc.contentEquals(other.ksc) && kscAlias.contentEquals(other.kscAlias))
}
