// Stand-in for the account SDK's trace chain (the account service that reads these traces is not
// rebuilt): the events of one account request under one trace id, each with its own span id,
// stored and uploaded as JSON.
package com.platform.usercenter.account.ams.trace

import android.content.Context
import com.google.gson.Gson

class Chain(
    val traceId: String?,
    val businessId: String,
    private val rootSpanId: String
) {
    /** When the chain was started, in milliseconds. */
    val timestamp: Long = System.currentTimeMillis()

    val events: MutableList<Event> = ArrayList()

    /** The span id of the latest event, or the root span id while there is none. */
    val curLogSpanId: String
        get() = synchronized(events) { events.lastOrNull()?.spanId ?: rootSpanId }

    class Event(
        val spanId: String,
        val name: String?,
        val startTime: Long,
        val endTime: Long,
        val params: Map<String, String>,
        val extra: String?,
        val result: String?,
        val error: String?
    )

    @Suppress("UNUSED_PARAMETER", "LongParameterList")
    fun add(
        context: Context,
        params: Map<String, *>,
        startTime: Long,
        endTime: Long,
        name: String?,
        extra: String?,
        result: String?,
        error: String?,
        saveDb: Boolean? = null
    ) {
        synchronized(events) {
            events.add(
                Event(
                    "$rootSpanId.${events.size + 1}", name, startTime, endTime,
                    params.mapValues { it.value.toString() }, extra, result, error
                )
            )
        }
    }

    /** The chain as JSON; Gson reads it back into a Chain. */
    override fun toString(): String = synchronized(events) { Gson().toJson(this) }
}
