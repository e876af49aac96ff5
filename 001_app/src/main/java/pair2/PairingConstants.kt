/*
 * Holds one shared 16-byte array. A write to any of its elements is seen by every reader.
 */
package pair2

object PairingConstants {
    val defaultBytes = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 1, 1, 1, 1, 1)
}
