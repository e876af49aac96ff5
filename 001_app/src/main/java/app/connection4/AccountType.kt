package app.connection4

/** How a device's account relates to this device's: none, the same one, or another. */
enum class AccountType {
    NO_ACCOUNT,
    SAME_ACCOUNT,
    DIFFERENT_ACCOUNT
}
