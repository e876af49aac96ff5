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
     * The names AccountManager reads the codes by. Account types: 1 not ready, 2 same account,
     * 3 different account (-1 unknown), asked for under policy 0. Negotiation states: 255 done
     * (match), 256 refused (no login), 257 going on. Account states: 130 logged in, 131 logged
     * out, 128 kicked off.
     */
    val accountPolicy = CODE_ZERO
    val notReadyCode = CODE_ONE
    val sameAccountCode = CODE_TWO
    val differentAccountCode = CODE_THREE
    val unknownCode = -1
    val matchCode = CODE_BYTE_MAX
    val notLoginCode = CODE_256
    val loginCode = CODE_257
    val statusLogin = CODE_130
    val statusLogout = CODE_131
    val statusKickOff = CODE_128

    /**
     * Read once at construction and not refreshed. It is -1 when service is null.
     */
    val accountStatus: Int = service?.state ?: -1

    fun getAccountHash(accountId: Int): ByteArray? {
        return this.service?.getAccountHash(accountId)
    }

    suspend fun getAccountStatusOnline(): Result<Int> {
        // A null service gives a failure carrying DelegateNullException, not null.
        return this.service?.getOnlineStatus() ?: Result.failure(DelegateNullException())
    }
}
