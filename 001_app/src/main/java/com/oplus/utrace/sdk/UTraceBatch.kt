/*
 * Fans trace operations out over a list of contexts, calling the matching UTrace method once per
 * context. Each context's span type decides whether it gets the code-trace or the intent-trace
 * argument. Contexts are converted to UTraceContextV2 only to read that span type; the original
 * object is what gets passed to UTrace.
 */
package com.oplus.utrace.sdk

import com.oplus.utrace.lib.SpanType
import tuple.Pair

object UTraceBatch {
    /**
     * Reuses the object when it is already V2 and otherwise builds one from the legacy context, so
     * span type can be read from either kind.
     */
    private fun UTraceContext.toContextV2(): UTraceContextV2 =
        (this as? UTraceContextV2) ?: UTraceContextV2.fromLegacyObj(this)

    // Each batch operation uses the shared value when it is given, and otherwise the one
    // matching the context's span type (intent trace or code trace).
    fun addSpanTags(
        myCtx: List<UTraceContext>,
        spanTags: Map<String, String>? = null,
        codeTags: Map<String, String>? = null,
        intentTags: Map<String, String>? = null
    ) {
        myCtx.forEach {
            // With spanTags null and an intent-trace context, intentTags is used; if that is also
            // null, this context is skipped and UTrace is never called for it.
            val tags = spanTags ?: when(it.toContextV2().spanType) {
                SpanType.IntentTrace.value -> intentTags
                else -> codeTags
            } ?: return@forEach

            UTrace.addSpanTags(it, tags)
        }
    }

    fun addTraceTags(
        myCtx: List<UTraceContext>,
        spanTags: Map<String, String>? = null,
        codeTags: Map<String, String>? = null,
        intentTags: Map<String, String>? = null
    ) {
        myCtx.forEach {
            val tags = spanTags ?: when(it.toContextV2().spanType) {
                SpanType.IntentTrace.value -> intentTags
                else -> codeTags
            } ?: return@forEach
            UTrace.addTraceTags(it, tags)
        }
    }

    fun end(
        myCtx: List<UTraceContext>,
        codeCompletionType: CompletionType = CompletionType.GOAHEAD,
        intentCompletionType: CompletionType = CompletionType.GOAHEAD
    ) {
        myCtx.forEach {
            // There is no shared override here, and both completion types default to GOAHEAD, so
            // every context is ended.
            UTrace.end(it, when(it.toContextV2().spanType) {
                SpanType.IntentTrace.value -> intentCompletionType
                else -> codeCompletionType
            })
        }
    }

    fun error (
        myCtx: List<UTraceContext>,
        primary: Pair<Int, String>? = null,
        code: Pair<Int, String>? = null,
        intent: Pair<Int, String>? = null
    ) {
        myCtx.forEach {
            // The code and the message are resolved separately. A context with no code found is
            // skipped, while a missing message becomes an empty string.
            UTrace.error(it,
                primary?.first ?: when(it.toContextV2().spanType) {
                    SpanType.IntentTrace.value -> intent?.first
                    else -> code?.first
                } ?: return@forEach,
                primary?.second ?: when(it.toContextV2().spanType) {
                    SpanType.IntentTrace.value -> intent?.second
                    else -> code?.second
                } ?: ""
            )
        }
    }

    fun setFlag(
        myCtx: List<UTraceContext>,
        flag: Int,
        endTime: Long
    ) {
        myCtx.forEach {
            // Every context gets the same flag and end time, whatever its span type.
            UTrace.setFlag(it, flag, endTime)
        }
    }

    fun start(
        parentCtx: List<UTraceContext>,
        code: String? = null,
        intent: String? = null
    ): List<UTraceContext> {
        // Returns one child per parent, in parent order. Each child is named with intent or code
        // according to its parent's span type.
        return parentCtx.map {
            UTrace.start(it, null, when(it.toContextV2().spanType) {
                SpanType.IntentTrace.value -> intent
                else -> code
            })
        }
    }

    fun startHead(
        code: String? = null,
        intent: String? = null
    ): List<UTraceContext> {
        // Always returns two heads, the code-trace head first and then the intent-trace head. Only
        // the second passes an explicit span type.
        return listOf (
            UTrace.startHead(null, code),
            UTrace.startHead(null, intent, SpanType.IntentTrace)
        )
    }
}
