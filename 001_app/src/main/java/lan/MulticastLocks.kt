/*
 * Guards a Wi-Fi multicast lock behind an acquire/release adapter. The adapter flips an atomic
 * flag before touching the lock, so repeated acquires or repeated releases each reach the lock
 * only once. Each lock is created lazily from the Context resolved by a supplier, and it is null
 * if creating it throws. Any failure inside the adapter comes back as a failed Result carrying
 * LAN_FAILED_MULTICAST_LOCK_IS_NULL, whatever the original cause.
 */
package lan

import android.content.Context
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import java.util.concurrent.atomic.AtomicBoolean

object MulticastLocks {
    private val lanHeld: AtomicBoolean = AtomicBoolean(false)
    private val lanMulticastLock: Lazy<WifiManager.MulticastLock?> = CommonUtils.lazyInit {
        try {
            val context = CommonUtils.lazyInit(ContextSupplierB.instance).value as Context
            val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wm?.createMulticastLock("LanLock")
        } catch (e: Throwable) {
            null
        }
    }
    private val fusionHeld: AtomicBoolean = AtomicBoolean(false)

    /**
     * Takes acquire as true or false plus a log description, and returns a Result. For example,
     * the calls acquire, acquire, release invoke acquire() and release() on the lock once each.
     */
    val multicastLockAdapter = { acquire: Boolean, desc: String ->
        runCatching {
            if (acquire) {
                DiscLog.logErrorWithTag("AndroidMulticastLockAdapter", "Acquire FusionMulticastLock, fusionHeld=${fusionHeld.get()}, desc=$desc")
                if (fusionHeld.compareAndSet(false, true)) {
                    try {
                        fusionLock.value?.acquire()
                            ?: throw ServiceException(ErrorCode2.LAN_FAILED_MULTICAST_LOCK_IS_NULL)
                    } catch (e: Throwable) {
                        // Clears the flag when the lock is null or acquire() throws, so a later
                        // acquire call can retry.
                        fusionHeld.set(false)
                        throw e
                    }
                    DiscLog.logErrorWithTag("AndroidMulticastLockAdapter", "Acquire FusionMulticastLock, desc=$desc")
                }
            } else {
                DiscLog.logErrorWithTag("AndroidMulticastLockAdapter", "Release FusionMulticastLock, fusionHeld=${fusionHeld.get()}, desc=$desc")
                if (fusionHeld.compareAndSet(true, false)) {
                    fusionLock.value?.release()
                        ?: throw ServiceException(ErrorCode2.LAN_FAILED_MULTICAST_LOCK_IS_NULL)
                    DiscLog.logErrorWithTag("AndroidMulticastLockAdapter", "Release FusionMulticastLock, desc=$desc")
                }
            }
        }.recoverCatching {
            throw ServiceException(ErrorCode2.LAN_FAILED_MULTICAST_LOCK_IS_NULL)
        }
    }

    /**
     * Read only inside the adapter lambda when it runs, which is after the object has finished
     * initializing, so its place below the adapter does not matter.
     */
    private val fusionLock: Lazy<WifiManager.MulticastLock?> = CommonUtils.lazyInit {
        try {
            val context = CommonUtils.lazyInit(ContextSupplierA.instance).value as Context
            val wm = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wm?.createMulticastLock("FusionLock")
        } catch (e: Throwable) {
            null
        }
    }
}
