/*
 * Load callback for a config type that logs successful loads and ignores failures; instance is a
 * shared object.
 */
package zalmefen

import log2.AppCoreLog
import rusconfig.RusConfigType

class RusLoadCallback : (Boolean, RusConfigType) -> Unit {
    override fun invoke(loaded: Boolean, configType: RusConfigType) {
        if (loaded) {
            AppCoreLog.logDebugTagged("AssetRusCopy", "load rus success.")
        }
    }

    companion object {
        val instance = RusLoadCallback()
    }
}
