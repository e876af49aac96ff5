/*
 * Cleans up when a registered package's binder dies. It drops the processor's map entry, clears
 * the repository registration only if that package still owns it, and launches the exclusion
 * manager's death handling.
 */
package app.nfc.share

import android.os.IBinder
import interconnect.share.NfcEventRepository
import kotlinx.coroutines.launch
import nfc.pair.exclude.onBinderDeathCoroutine

class PackageDeathRecipient(val processor: NfcCallMethodProcessor, val packageName: String?) : IBinder.DeathRecipient {

    override fun binderDied() {
        processor.logger.debug("$packageName binder died")
        // A null name cannot key the map, so nothing is cleaned up.
        if (packageName == null) {
            processor.logger.error("package name is null, cannot remove")
            return
        }
        processor.removeBinder(packageName)
        NfcEventRepository.logger.warn("on binder death, package : $packageName")
        synchronized(NfcEventRepository.lock) {
            val registerData = NfcEventRepository.instance
            if (registerData?.compatEvent?.packageName == packageName) {
                NfcEventRepository.instance = null
            }
        }
        NfcEventRepository.excludeManager.scope.launch { NfcEventRepository.excludeManager.onBinderDeathCoroutine(packageName) }
    }
}
