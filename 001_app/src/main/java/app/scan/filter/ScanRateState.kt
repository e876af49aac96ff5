package app.scan.filter

import android.os.SystemClock
import app.ble.scan.ScanRequest
import app.contract.ErrorCode2
import app.contract.ServiceException
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Scan start rate stage: lets at most MAX_STARTS scans start within WINDOW_MILLIS (the system
 * refuses more with SCAN_FAILED_SCANNING_TOO_FREQUENTLY) and rejects the rest itself.
 * timestampsA holds the start times of the scans let through and timestampsB their clients, entry
 * by entry; removeCount is how many of the oldest entries the clear handlers are to drop.
 */
class ScanRateState : ScanFilterStage {
    val timestampsA = ConcurrentLinkedQueue<Long>()
    val timestampsB = ConcurrentLinkedQueue<String>()

    @Volatile
    var removeCount: Int = 0

    @Synchronized
    override fun filter(request: ScanRequest): Result<Unit> {
        val now = SystemClock.elapsedRealtime()
        // Starts older than the window no longer count; both queues drop them together.
        while ((timestampsA.peek() ?: now) < now - WINDOW_MILLIS) {
            timestampsA.poll()
            timestampsB.poll()
        }
        reachedMaxInTime = timestampsA.size >= MAX_STARTS
        if (reachedMaxInTime) {
            return Result.failure(ServiceException(ErrorCode2.SCAN_FAILED_SCANNING_TOO_FREQUENTLY))
        }
        timestampsA.add(now)
        timestampsB.add(request.client.clientId)
        return Result.success(Unit)
    }

    override fun getExtras(): Map<String, String> =
        mapOf("scan_starts_in_window" to timestampsA.size.toString())

    companion object {
        const val MAX_STARTS = 5
        const val WINDOW_MILLIS = 30_000L

        /** Whether the last scan start was refused because the window was full. */
        @Volatile
        var reachedMaxInTime: Boolean = false
    }
}
