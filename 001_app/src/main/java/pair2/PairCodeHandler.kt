package pair2

/**
 * The abstract handler class to control the pairing process supports pair code.
 */
interface PairCodeHandler : PairHandler {
    /**
     * Verify the pair code is correct or not.
     *
     * @return true if the pair code is correct,
     * otherwise false.
     */
    suspend fun verifyPairCode(
        keys: SharedSecretKeys,
        pairCode: ByteArray?
    ): Boolean
}
