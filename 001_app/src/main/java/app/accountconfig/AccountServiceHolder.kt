/*
 * Holds the single AccountConfigurationServer that both account processors share.
 */
package app.accountconfig

object AccountServiceHolder {
    val server = AccountConfigurationServer()
}
