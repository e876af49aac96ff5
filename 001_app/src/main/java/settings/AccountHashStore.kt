package settings

/**
 * Holds the local source of the account hash, when one is installed; with none, the account
 * manager answers an empty hash and the NDSF service asks the account service.
 */
class AccountHashStore(val delegate: AccountHashSource?)

/** Gives the hash of the signed-in account, cut to the given length. */
interface AccountHashSource {
    fun getAccountHash(length: Int): ByteArray?
}
