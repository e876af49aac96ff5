/*
 * Exposes a ksc array and a kscAlias array, the same pair PairedSharedSecret holds.
 */
package pair2

interface SharedSecretKeys {
    val ksc: ByteArray
    val kscAlias: ByteArray
}
