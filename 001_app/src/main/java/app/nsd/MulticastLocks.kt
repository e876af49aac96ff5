/*
 * Owns the Wi-Fi multicast locks for NSD discovery and advertising, each created on first use by a
 * factory and driven by an on/off toggle. The factories resolve a Context, fetch the Wi-Fi service
 * and create a named lock, yielding null on any failure. Each toggle flips its flag with
 * compare-and-set, so only a real state change acquires or releases the lock, and reports every
 * error as a Result failure instead of throwing.
 */
package app.nsd

import android.content.Context
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import java.util.concurrent.atomic.AtomicBoolean

object MulticastLocks {
    /**
     * True while the discovery lock should be held. This guard keeps acquire and release paired,
     * which matters because Wi-Fi multicast locks are reference-counted by default.
     */
    val scanActive: AtomicBoolean = AtomicBoolean(false)
    val advertiseActive: AtomicBoolean = AtomicBoolean(false)
    val scanLockToggle: ScanLockToggle = ScanLockToggle
    val advertiseLockToggle: AdvertiseLockToggle = AdvertiseLockToggle
    /** The discovery core factory's name for the NSD advertisers' [advertiseLockToggle]. */
    val nsdLockToggle: AdvertiseLockToggle get() = advertiseLockToggle
    /**
     * Read only by the toggles. When the factory yields null, the toggles report a failure instead
     * of acquiring.
     */
    val scanLock: Lazy<WifiManager.MulticastLock?> = CommonUtils.lazyInit(ScanLockFactory)
    val advertiseLock: Lazy<WifiManager.MulticastLock?> = CommonUtils.lazyInit(AdvertiseLockFactory)

    /** Creates the discovery multicast lock, or null when Wi-Fi is unavailable. */
    object ScanLockFactory : () -> WifiManager.MulticastLock? {
        override fun invoke(): WifiManager.MulticastLock? {
            var lock: WifiManager.MulticastLock? = null
            try {
                // Any failure here, including an unresolved Context from the container, is
                // swallowed by the empty catch, so the factory returns null rather than throwing.
                val systemService = (CommonUtils.lazyInit(NsdContextLookup).value as Context).getSystemService("wifi")
                val manager: WifiManager?
                if (systemService is WifiManager) {
                    manager = systemService
                } else {
                    manager = null
                }
                if (manager != null) {
                    lock = manager.createMulticastLock("Discover")
                }
            } catch (throwable: Throwable) {
            }
            return lock
        }
    }

    /** Creates the advertising multicast lock, or null when Wi-Fi is unavailable. */
    object AdvertiseLockFactory : () -> WifiManager.MulticastLock? {
        override fun invoke(): WifiManager.MulticastLock? {
            var lock: WifiManager.MulticastLock? = null
            try {
                // Resolves Context through AppContextLookup, while ScanLockFactory uses
                // NsdContextLookup. Both read the same container entry.
                val systemService = (CommonUtils.lazyInit(AppContextLookup).value as Context).getSystemService("wifi")
                val manager: WifiManager?
                if (systemService is WifiManager) {
                    manager = systemService
                } else {
                    manager = null
                }
                if (manager != null) {
                    lock = manager.createMulticastLock("Advertise")
                }
            } catch (throwable: Throwable) {
            }
            return lock
        }
    }

    object ScanLockToggle : (Boolean) -> Result<Unit> {
        /**
         * Acquires (true) or releases (false) the discovery multicast lock on a state change.
         *
         * @param enable whether the lock should be held
         * @return success, or a failure when the lock is unavailable
         */
        override fun invoke(enable: Boolean): Result<Unit> {
            // Worked case: enable, enable, disable gives one acquire and one release. The second
            // enable fails compare-and-set and goes straight to success.
            val result: Result<Unit> = try {
                if (enable) {
                    if (MulticastLocks.scanActive.compareAndSet(false, true)) {
                        val multicastLock = MulticastLocks.scanLock.value
                            ?: throw ServiceException(ErrorCode2.NSD_SCAN_FAILED_MULTICAST_LOCK_IS_NULL)
                        multicastLock.acquire()
                    }
                } else if (MulticastLocks.scanActive.compareAndSet(true, false)) {
                    val multicastLock = MulticastLocks.scanLock.value
                        ?: throw ServiceException(ErrorCode2.NSD_SCAN_FAILED_MULTICAST_LOCK_IS_NULL)
                    multicastLock.release()
                }
                Result.success(Unit)
            } catch (throwable: Throwable) {
                // Rolling the flag back lets the next enable try again. On a failed disable,
                // compare-and-set has already cleared the flag and it stays false.
                if (enable) MulticastLocks.scanActive.set(false)
                // Every error is reported with the null-lock code, not only a missing lock. The
                // code alone cannot tell an acquire or release fault from a missing Wi-Fi service.
                Result.failure(ServiceException(ErrorCode2.NSD_SCAN_FAILED_MULTICAST_LOCK_IS_NULL))
            }

            return result
        }
    }

    /**
     * Same transition rules as ScanLockToggle, applied to advertiseActive and advertiseLock with
     * the advertising error code.
     */
    object AdvertiseLockToggle : (Boolean) -> Result<Unit> {
        /**
         * Acquires (true) or releases (false) the advertising multicast lock on a state change.
         *
         * @param enable whether the lock should be held
         * @return success, or a failure when the lock is unavailable
         */
        override fun invoke(enable: Boolean): Result<Unit> {
            val result: Result<Unit> = try {
                if (enable) {
                    if (MulticastLocks.advertiseActive.compareAndSet(false, true)) {
                        val multicastLock = MulticastLocks.advertiseLock.value
                            ?: throw ServiceException(ErrorCode2.NSD_ADV_FAILED_MULTICAST_LOCK_IS_NULL)
                        multicastLock.acquire()
                    }
                } else if (MulticastLocks.advertiseActive.compareAndSet(true, false)) {
                    val multicastLock = MulticastLocks.advertiseLock.value
                        ?: throw ServiceException(ErrorCode2.NSD_ADV_FAILED_MULTICAST_LOCK_IS_NULL)
                    multicastLock.release()
                }
                Result.success(Unit)
            } catch (throwable: Throwable) {
                if (enable) MulticastLocks.advertiseActive.set(false)
                Result.failure(ServiceException(ErrorCode2.NSD_ADV_FAILED_MULTICAST_LOCK_IS_NULL))
            }

            return result
        }
    }
}
