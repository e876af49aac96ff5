/*
 * Implements PasswordSwitchConfig purely by writing debug logs: showSwitch logs
 * "passwordSwitchOff" and hideSwitch logs "passwordSwitchOn", with no other state change.
 */
package app.passwordswitch

import config.api.PasswordSwitchConfig
import log2.AppCoreLog

/**
 * Logs changes of the password switch state.
 */
class PasswordSwitchStateReporter : PasswordSwitchConfig {

    override fun showSwitch() {
        AppCoreLog.logDebugTagged(
            TAG,
            "passwordSwitchOff"
        )
    }

    override fun hideSwitch() {
        AppCoreLog.logDebugTagged(
            TAG,
            "passwordSwitchOn"
        )
    }

    /**
     * The tag differs from the class name, so logs appear under PasswordSwitchStateHelper.
     */
    private companion object {
        /** Log tag. */
        private const val TAG = "PasswordSwitchStateHelper"

    }
}
