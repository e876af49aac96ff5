package app.account.ndsf

class Ndsf(val service: NdsfService?) {

    val CODE_BYTE_MAX = 0xFF
    /**
     * Derived values: CODE_256 is 256, CODE_257 is 257, CODE_130 is 130, and CODE_131 is 131.
     */
    val CODE_256 = 0x100
    val CODE_257 = CODE_256 + 1
    val CODE_128 = 0x80
    val CODE_130 = CODE_128 + 2
    val CODE_131 = CODE_130 + 1

    val CODE_ZERO = 0
    val CODE_THREE = CODE_ZERO + 3
    val CODE_TWO = CODE_ZERO + 2
    val CODE_ONE = CODE_ZERO + 1

    /**
     * Read once at construction and not refreshed. It is -1 when service is null.
     */
    val accountStatus: Int = service?.getState() ?: -1

    fun getAccountHash(accountId: Int): ByteArray? {
        return this.service?.getAccountHash(accountId)
    }

    suspend fun getAccountStatusOnline(): Result<Int> {
        // A null service gives a failure carrying DelegateNullException, not null.
        return this.service?.getSnapshot() ?: Result.failure(DelegateNullException())
    }
}
