// Stand-in for the statistics SDK's CustomEvent (com.heytap.statistics.event), which no registry
// serves: one event of a log tag, with its id and values.
package com.heytap.statistics.event

class CustomEvent(val logTag: String?, val eventId: String?, val values: Map<*, *>?) {
    override fun toString(): String = "CustomEvent(logTag=$logTag, eventId=$eventId, values=$values)"
}
