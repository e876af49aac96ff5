/*
 * Checks one of two connection conditions, chosen by kind. Kind 0 requires the local account to be
 * logged in. Kind 1 rejects while pad connect is enabled. The init block picks which service
 * stateProvider resolves so that it matches the cast in isAllowed.
 */
package precondition

import account2.AccountInfo
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import peldato.config.SystemSettingsReader

/**
 * 连接前置条件。
 */
internal class ConnectionPrecondition(private val tag: String, private val kind: Int) : Precondition {
    private val stateProvider: Lazy<Any?>

    /**
     * Is allowed.
     *
     * @return the boolean
     */
    override fun isAllowed(): Boolean {
        return when (kind) {
            0 -> {
                // A logged-out account is logged at info level, not as a warning.
                if ((stateProvider.value as AccountInfo).isLoggedIn) {
                    true
                } else {
                    ConnectionLog.logConnectionInfoWithTag(tag, "local account is not login, return.")
                    false
                }
            }
            else -> {
                if ((stateProvider.value as SystemSettingsReader).isPadConnectEnabled()) {
                    ConnectionLog.logConnectionWarningWithTag(
                        tag,
                        "screen on, reject screen-off scan.",
                    )
                    false
                } else {
                    true
                }
            }
        }
    }

    /**
     * The default is kind 0, the account-login check, with the standard connection tag.
     */
    constructor() : this("PreconditionsForConnection", 0)

    init {
        // Kind 1 gets the ScreenStateSupplier provider. Every other kind gets AccountInfo through
        // AccountManagerResolver.
        stateProvider = if (kind != 1) {
            CommonUtils.lazyInit(AccountManagerResolver)
        } else {
            CommonUtils.lazyInit(ScreenStateSupplier)
        }
    }
}
