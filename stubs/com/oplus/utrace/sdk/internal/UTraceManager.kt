// Stand-in for the trace SDK's manager (com.oplus.utrace.sdk.internal), which no registry serves:
// it queues trace records for the system trace service and binds to it. That service belongs to
// the device's ROM and is not on this host: records wait in the pending list (capped), a hand-over
// reports NO_SERVICE, nothing is uploaded. The SDK's Java callers use the short names a, h, i, j.
package com.oplus.utrace.sdk.internal

import com.oplus.utrace.lib.UTraceRecordV2
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object UTraceManager {
    private const val MAX_PENDING_RECORDS = 200

    @JvmField
    val a: UTraceManager = this

    /** The records waiting for the trace service. */
    @JvmField
    val h: MutableList<UTraceRecordV2> = CopyOnWriteArrayList()

    val mPendingRecords: MutableList<UTraceRecordV2> get() = h

    /** Runs the SDK's work off the caller's thread. */
    val mExecutor: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "UTrace.Sdk.Manager") }

    /** The outcome of handing the pending records to the trace service. */
    enum class AddTraceResult { NOTHING_PENDING, NO_SERVICE }

    fun addRecord(record: UTraceRecordV2) {
        h.add(record)
        while (h.size > MAX_PENDING_RECORDS) h.removeAt(0)
    }

    fun hasPendingRecords(): Boolean = h.isNotEmpty()

    /** Forgets the binding to the trace service. */
    fun resetBindingState() {
        d_2.a = d_2.UNBOUND
    }

    /** Tries to hand the pending records to the trace service; there is none to bind to here. */
    @JvmStatic
    fun i(): AddTraceResult =
        if (h.isEmpty()) AddTraceResult.NOTHING_PENDING else AddTraceResult.NO_SERVICE

    /** Unbinds from the trace service. */
    @JvmStatic
    fun j() {
        resetBindingState()
    }
}

/** The SDK's binding state to the trace service, under the short name its callers read. */
object d_2 {
    const val UNBOUND = 0

    @JvmField
    @Volatile
    var a: Int = UNBOUND
}
