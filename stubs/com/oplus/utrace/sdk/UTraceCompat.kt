// Stand-in for the trace SDK's compat helper (com.oplus.utrace.sdk), which no registry serves: it
// carries a UTraceContext across processes as JSON, in a string or in a Bundle.
package com.oplus.utrace.sdk

import android.os.Bundle
import com.oplus.utrace.lib.NodeID
import org.json.JSONException
import org.json.JSONObject

object UTraceCompat {

    @JvmStatic
    fun writeToJsonString(context: UTraceContext): String {
        val json = JSONObject()
        json.put("traceID", context.traceID ?: "")
        json.put("current", nodeToJson(context.current))
        context.parent?.let { json.put("parent", nodeToJson(it)) }
        return json.toString()
    }

    /** Null for a null, empty or unparseable string, or one without a current node. */
    @JvmStatic
    fun readFromJsonString(json: String?): UTraceContext? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            val obj = JSONObject(json)
            val current = obj.optJSONObject("current") ?: return null
            UTraceContext(
                obj.optString("traceID", ""),
                nodeFromJson(current),
                obj.optJSONObject("parent")?.let { nodeFromJson(it) }
            )
        } catch (e: JSONException) {
            null
        }
    }

    /** Writes the context under both keys, for readers of either one. */
    @JvmStatic
    fun writeToBundle(context: UTraceContext, bundle: Bundle, key: String, newKey: String) {
        val json = writeToJsonString(context)
        bundle.putString(key, json)
        bundle.putString(newKey, json)
    }

    private fun nodeToJson(node: NodeID): JSONObject =
        JSONObject().put("node", node.nodeName).put("span", node.spanID)

    private fun nodeFromJson(obj: JSONObject): NodeID =
        NodeID(obj.optString("node", ""), obj.optString("span", ""))
}
