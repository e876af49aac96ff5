/*
 * Builds a PairingStore, or returns null when it builds none.
 */
package pair2

interface PairingStoreBuilder {
    fun build(): PairingStore?
}
