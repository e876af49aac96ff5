// Stand-in for the trace SDK's record (com.oplus.utrace.lib), which no registry serves: one step of
// a trace (its id, node and parent, name, times, status, caller and tags) as the SDK queues it for
// the system trace service. The SDK's Java callers read the trace id as field b.
package com.oplus.utrace.lib

class UTraceRecordV2(
    val traceID: String?,
    val current: NodeID,
    val parent: NodeID?,
    val name: String,
    val startTime: Long,
    val endTime: Long,
    val status: Int,
    val info: String,
    val uid: Int,
    val pid: Int,
    val recordType: Int,
    val spanType: Int,
    val tags: Map<String, String>,
) {
    @JvmField
    val b: String? = traceID

    /** Where a step stands: started, or ended by completing, returning or going ahead. */
    enum class Status(val value: Int) {
        START(0),
        END_COMPLETE(1),
        END_RETURN(2),
        END_GO_AHEAD(3),
    }

    /** What a record carries. */
    enum class RecordType(val value: Int) {
        START(0),
        END(1),
        ERROR(2),
        SPAN_TAG(3),
        TRACE_TAG(4),
        TRACE_FLAG(5),
    }

    override fun toString(): String =
        "UTraceRecordV2(traceID=$traceID, current=$current, parent=$parent, name=$name, status=$status, " +
            "type=$recordType, start=$startTime, end=$endTime)"
}
