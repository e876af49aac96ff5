/*
 * Returns the find switch state from the optional controller, or 0 when no controller is given.
 */
package findmy2

import findmy.FindMyController
import logging.Logger2

class FindUtils(
    val delegate: FindMyController? = null
) {
    fun getFindSwitchState(): Int {
        Logger2.logDebug("PTC.FINDMY.FindUtils", "checkFindSwitch: delegate: $delegate")
        return delegate?.checkFindSwitch() ?: 0
    }
}
