// Stand-in for the trace SDK's context (com.oplus.utrace.sdk), which no registry serves: the trace
// id with the current node and its parent, as a trace hands it from one step to the next.
package com.oplus.utrace.sdk

import com.oplus.utrace.lib.NodeID

open class UTraceContext(val traceID: String?, val current: NodeID, val parent: NodeID?) {
    override fun toString(): String = "UTraceContext(traceID=$traceID, current=$current, parent=$parent)"
}
