/*
 * Holds a ksc value with its kscAlias, stored exactly as given.
 */
package ksc

/**
 * ksc pair
 */
class KscPair(ksc: ByteArray, kscAlias: ByteArray) {
    val ksc: ByteArray
    val kscAlias: ByteArray

    init {
        this.ksc = ksc
        this.kscAlias = kscAlias
    }
}
