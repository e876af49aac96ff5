package pair2

interface PairingResponse : ShareRole {
    /**
     * Suspends until the keys are available.
     */
    suspend fun readKeys(): SharedSecretKeys;
}
