/*
 * A PairHandler that suspends to read SharedSecretKeys.
 */
package pair2

interface PairingResponse : PairHandler {
    suspend fun readKeys(): SharedSecretKeys;
}
