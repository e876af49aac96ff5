package login

/**
 * Tells whether the user is signed out of the account (CommonHelper asks the account config store).
 */
interface LoginStateSource {
    fun isLoggedOut(): Boolean
}
