/*
 * Immutable bundle of token, device id, country and brand for an account.
 */
package account3

data class AccountIdMetaData(
    val token: String,
    val deviceId: String,
    val country: String,
    val brand: String,
)
