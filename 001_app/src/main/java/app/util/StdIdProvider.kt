/*
 * Reads device ids from the std-id SDK, which is imported under the alias CommonUtils. getDuid and
 * getGuid run a DuidTask on a one-thread executor, wait up to three seconds and accept only hex
 * strings. fetchDuid, fetchGuid and getOaid call the SDK directly on the caller's thread. On those
 * direct paths the SDK is initialised on first use through the volatile initialized flag, and
 * exceptions are caught and turned into null.
 */
package app.util

import android.content.Context
import com.oplus.stdid.sdk.StdIDSDK as CommonUtils
import com.oplus.stdid.sdk.StdIds
import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class StdIdProvider(private val context: Context) : DeviceIds {
    /**
     * Set only after initSdkState returns. If initSdkState throws, the flag stays false and the
     * next direct call tries again.
     */
    @Volatile
    private var initialized = false

    // Single worker; tasks beyond the queue capacity are silently dropped.
    private val executor = ThreadPoolExecutor(
        1, 1, 100L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(10), StdIdThreadFactory(this),
        ThreadPoolExecutor.DiscardPolicy()
    )

    override fun getDuid(): String? {
        val remainingCapacity = executor.queue.remainingCapacity()
        // Fewer than 5 free slots out of 10 means at least 6 tasks are waiting, for example 4 free
        // means 6 queued. This only logs a warning.
        if (remainingCapacity < 5) {
            Logger2.warning("StdIdImpl", "StdId maybe blocking, queue remain: $remainingCapacity")
        }
        // If the queue is full, DiscardPolicy drops the task, but submit still returns its future.
        // That future never completes, so the get below times out.
        val future = executor.submit(DuidTask(this))
        val duid = try {
            // Waits at most 3000 ms. A timeout, an interruption or an exception from the task all
            // land in the catch.
            future.get(3000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            // cancel(true) interrupts a running task. A task still in the queue then does nothing
            // when it is taken off the queue.
            future.cancel(true)
            null
        }
        // Only non-empty hexadecimal ids are accepted.
        duid?.takeIf { Regex("\\p{XDigit}+").matches(it) && it.isNotEmpty() }?.let { return it }
        ServiceContainer.logger.log(LogLevel2.ERROR, "StdIdImpl", "getDuid failed, future get null")
        return null
    }

    /**
     * Uses SDK flag 4 on the calling thread with no timeout and no hex check, and logs the DUID it
     * read.
     */
    override fun fetchDuid(): String? = fetchId(4, "Duid") { info ->
        Logger2.logInfo("StdIdImpl", "getDuidNewApi Duid: ${info.duid}")
        info.duid
    }

    /** As fetchDuid, for the GUID (id flag 1). */
    fun fetchGuid(): String? = fetchId(1, "Guid") { it.guid }

    /** Reads one id (flag as the std-id SDK takes it) through [pick]; null when unsupported or failing. */
    private fun fetchId(flag: Int, name: String, pick: (StdIds) -> String?): String? {
        var id: String? = null
        try {
            // A throw from initSdkState skips the read and leaves initialized false.
            if (!initialized) {
                CommonUtils.initSdkState(context)
                initialized = true
            }
            // isOaidSupported gates every direct id read here, not only the OAID.
            if (CommonUtils.isOaidSupported()) {
                // pick selects the field from the StdIds result, and that value is returned
                // without the hex filter that getDuid applies.
                id = pick(CommonUtils.getDeviceIdInfo(flag))
            } else {
                Logger2.logDebug("StdIdImpl", "get$name failed. Not support StdID. " + Thread.currentThread().name)
            }
        } catch (e: Exception) {
            Logger2.warning("StdIdImpl", "get$name failed. " + e.message + ". " + Thread.currentThread().name)
        }
        return id
    }

    /**
     * Reads the OAID with flag 8, synchronously. It returns the OAID only when the permission
     * query reports 0 and ouidStatus is true; otherwise it returns null and writes a debug log.
     */
    override fun getOaid(): String? {
        var ouid: String? = null
        try {
            if (!initialized) {
                CommonUtils.initSdkState(context)
                initialized = true
            }
            if (CommonUtils.isOaidSupported()) {
                val info = CommonUtils.getDeviceIdInfo(8)
                val ouidStatus = info.ouidStatus
                val checkSelfOUIDPermission =
                    CommonUtils.queryOaidPermission()
                // Both conditions are required. Permission 0 with ouidStatus false, or ouidStatus
                // true with any other permission value, both give null.
                if (checkSelfOUIDPermission == 0 && ouidStatus) {
                    ouid = info.ouid
                } else {
                    Logger2.logDebug("StdIdImpl", "getOaid, checkSelfOUIDPermission: $checkSelfOUIDPermission, ouidStatus: $ouidStatus")
                }
            } else {
                Logger2.logDebug("StdIdImpl", "getOaid failed. Not support StdID. " + Thread.currentThread().name)
            }
        } catch (e: Exception) {
            Logger2.warning("StdIdImpl", "getOaid failed. " + e.message + ". " + Thread.currentThread().name)
        }
        return ouid
    }

    /**
     * Uses the same queue warning, timeout and hex filter as getDuid. The DuidTask is built with
     * the extra argument 1, which matches the flag that fetchGuid uses.
     */
    override fun getGuid(): String? {
        val remainingCapacity = executor.queue.remainingCapacity()
        if (remainingCapacity < 5) {
            Logger2.warning("StdIdImpl", "StdId maybe blocking, queue remain: $remainingCapacity")
        }
        val future = executor.submit(DuidTask(this, 1))
        val guid = try {
            // A ClassCastException from this cast is caught too, and it becomes null.
            future.get(3000L, TimeUnit.MILLISECONDS) as String?
        } catch (e: Exception) {
            future.cancel(true)
            null
        }
        // Only non-empty hexadecimal ids are accepted.
        guid?.takeIf { Regex("\\p{XDigit}+").matches(it) && it.isNotEmpty() }?.let { return it }
        ServiceContainer.logger.log(LogLevel2.ERROR, "StdIdImpl", "getGuid failed, future get null")
        return null
    }
}
