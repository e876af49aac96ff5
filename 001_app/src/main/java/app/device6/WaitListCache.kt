/*
 * Keeps process-wide, thread-safe state for device connection waits: wait events and wait
 * durations keyed by device id string, a coroutine scope on the default dispatcher, and a
 * last-access timestamp. addDeviceWaitTask reads and clears waitTimes by hex device id.
 */
package app.device6

import app.common.CommonHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import log2.AppCoreLog

object WaitListCache {
    private const val TAG: String = "WaitListCache"

    val scope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)
    val waitEvents: ConcurrentHashMap<String, SenselessWaitEvent> = ConcurrentHashMap<String, SenselessWaitEvent>()
    val waitTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    var lastAccessTime: Long = 0

    /**
     * Returns true only for error codes 2, 12 and 216; null or any other code gives false.
     */
    fun isRetryableError(responseErrorCode: Int?): Boolean {
        AppCoreLog.logErrorTagged(TAG, "connect device error is : $responseErrorCode")
        return responseErrorCode == 2 ||
            responseErrorCode == 12 ||
            responseErrorCode == 216
    }
}
