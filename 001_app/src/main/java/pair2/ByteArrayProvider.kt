/*
 * A PairHandler that can also supply bytes through a suspending read.
 */
package pair2

interface ByteArrayProvider: PairHandler {
    suspend fun readBytes(): ByteArray
}
