// Stand-in for the push SDK's MessageStat (com.heytap.msp.push.mode), which no registry serves: one
// statistics record, sent to the push service as a JSON string.
package com.heytap.msp.push.mode

import org.json.JSONObject

class MessageStat(private val values: Map<String, Any?> = emptyMap()) {
    fun toJsonObject(): String = JSONObject(values).toString()
}
