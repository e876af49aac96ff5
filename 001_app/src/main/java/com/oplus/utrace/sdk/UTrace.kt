/*
 * Creates, annotates and ends trace spans, keeping the newest context of each thread in a
 * thread-local. start and startHead build a UTraceContextV2 with a fresh NodeID, store it for the
 * thread and record a START. The tag, flag and error methods first pass the caller's context
 * through toContextV2, and end records an END and then clears the thread's context. Each of these
 * records only when the context is VALID (startHead skips this check) and
 * TraceUtils.isUserExperienceOn() is true. Exceptions are caught and logged, not thrown.
 */
package com.oplus.utrace.sdk

import android.text.TextUtils
import android.util.Log

import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.SpanType
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.internal.SdkConfigHolder
import com.oplus.utrace.sdk.internal.UTraceManager

import app.support2.RateLimiter
import app.support2.TraceLog
import app.support2.TraceUtils
import support.logMessage

import java.util.concurrent.atomic.AtomicInteger

object UTrace {

    private const val TAG = "UTrace.Sdk"

    /**
     * Shared by every thread; getAndIncrement gives concurrent callers of createNodeId distinct
     * values.
     */
    private val spanCounter = AtomicInteger(0)
    /**
     * start and startHead share this one limiter, so their INFO entry logs are throttled together;
     * it is consulted only when debug logging is off.
     */
    private val spanLogGate = RateLimiter()      // 用于门控 start/startHead 日志
    private val flagLogGate = RateLimiter()      // 用于门控 setFlag 日志

    /**
     * Set by start, startHead and setContext, and removed by end and clearContext; each thread
     * sees only its own value.
     */
    private val contextHolder = ThreadLocal<UTraceContext>()

    // traceID 为空或 spanID 超过20个字符的上下文视为无效
    private fun UTraceContext.toContextV2(): UTraceContextV2? {
        // The ID checks run before the type check, so even an existing UTraceContextV2 with a
        // 21-character span ID gives null. Callers treat null as "do nothing".
        if (TextUtils.isEmpty(traceID)) {
            return null
        }
        if (parent != null && parent!!.getSpanID().length > 20) {
            return null
        }
        if (current.getSpanID().length > 20) {
            return null
        }
        if (this is UTraceContextV2) {
            return this
        }
        return UTraceContextV2.fromLegacyObj(this)
    }

    @JvmStatic
    fun addSpanTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (TraceLog.debugEnabled) {
            Log.d(TAG, "addSpanTags() myCtx=$myCtx tags=$tags".logMessage)
        }
        runCatching {
            // runCatching is inline, so this return leaves addSpanTags itself, and the null case
            // is neither logged as a failure nor recorded.
            val contextV2 = myCtx.toContextV2() ?: return
            // The SDK log is printed before the validity check, so invalid contexts are still
            // logged.
            contextV2.printSdkLog(Log.INFO, "addSpanTags, tags: $tags")

            if (contextV2.valid == UTraceContextV2.Valid.VALID.value) {
                if (TraceUtils.isUserExperienceOn()) {
                    // Tag records carry start time 0 and the current time as end time, with status
                    // START.
                    UTraceManager.record(
                        contextV2, 0L, System.currentTimeMillis(),
                        UTraceRecordV2.Status.START, UTraceRecordV2.RecordType.SPAN_TAG,
                        tags = tags
                    )
                }
            }
        }.onFailure {
            Log.e(TAG, "addSpanTags failure ${it.message}".logMessage, it)
        }
    }

    @JvmStatic
    fun addTraceTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (TraceLog.debugEnabled) {
            Log.d(TAG, "addTraceTags() myCtx=$myCtx tags=$tags".logMessage)
        }
        runCatching {
            // As in addSpanTags, a null conversion returns from the whole method silently.
            val contextV2 = myCtx.toContextV2() ?: return
            contextV2.printSdkLog(Log.INFO, "addTraceTags, tags: $tags")

            if (contextV2.valid == UTraceContextV2.Valid.VALID.value) {
                if (TraceUtils.isUserExperienceOn()) {
                    UTraceManager.record(
                        contextV2, 0L, System.currentTimeMillis(),
                        UTraceRecordV2.Status.START, UTraceRecordV2.RecordType.TRACE_TAG,
                        tags = tags
                    )
                }
            }
        }.onFailure {
            Log.e(TAG, "addTraceTags failure ${it.message}".logMessage, it)
        }
    }

    /**
     * 结束指定的UTrace调用流
     */
    @JvmStatic
    @JvmOverloads
    fun end(
        myCtx: UTraceContext,
        completionType: CompletionType = CompletionType.GOAHEAD,
        isForce: Boolean = false // 无实际作用
    ) {
        runCatching {
            val contextV2 = myCtx.toContextV2() ?: return
            contextV2.printSdkLog(Log.INFO, "end, completionType: $completionType")

            if (contextV2.valid == UTraceContextV2.Valid.VALID.value) {
                if (TraceUtils.isUserExperienceOn()) {
                    // COMPLETE and RETURN map to their own END statuses; GOAHEAD and any other
                    // value map to END_GO_AHEAD.
                    val status = when (completionType) {
                        CompletionType.COMPLETE -> UTraceRecordV2.Status.END_COMPLETE
                        CompletionType.RETURN -> UTraceRecordV2.Status.END_RETURN
                        else -> UTraceRecordV2.Status.END_GO_AHEAD
                    }
                    UTraceManager.record(
                        contextV2, 0L, System.currentTimeMillis(),
                        status, UTraceRecordV2.RecordType.END
                    )
                }
            }
            // Runs whether or not a record was written, but is skipped when toContextV2 returned
            // null. It clears whatever context the current thread holds, not only myCtx.
            clearContext()
        }.onFailure {
            Log.e(TAG, "UTrace.end failure ${it.message}".logMessage, it)
        }
    }

    @JvmStatic
    fun error(myCtx: UTraceContext, errorCode: Int, errorInfo: String) {
        if (TraceLog.debugEnabled) {
            Log.d(TAG, "error() myCtx=$myCtx errorCode=$errorCode errorInfo=$errorInfo".logMessage)
        }
        runCatching {
            val contextV2 = myCtx.toContextV2() ?: return
            contextV2.recordError(errorCode, errorInfo)
        }.onFailure {
            Log.e(TAG, "UTrace.error failure ${it.message}".logMessage, it)
        }
    }

    /**
     * Used by both error overloads, so truncation and logging behave the same for each.
     */
    private fun UTraceContextV2.recordError(errorCode: Int, errorInfo: String) {
        this.printSdkLog(Log.ERROR, "error, errorCode: $errorCode, errorInfo: $errorInfo")
        if (this.valid == UTraceContextV2.Valid.VALID.value) {
            if (TraceUtils.isUserExperienceOn()) {
                // Keeps at most 500 characters; for example, an 800-character message is cut to
                // its first 500.
                val errorInfo = if (errorInfo.length > 500) errorInfo.substring(0, 500) else errorInfo
                UTraceManager.record(
                    this, 0L, System.currentTimeMillis(),
                    UTraceRecordV2.Status.START, UTraceRecordV2.RecordType.ERROR,
                    errorCode, errorInfo, UTraceRecordV2.StatusError.ERROR.value
                )
            }
        }
    }

    @JvmStatic
    fun setFlag(myCtx: UTraceContext, flag: Int, value: Long) {
        // The message is built on every call, even when neither log branch prints it.
        val msg = "setFlags() myCtx=$myCtx flag=$flag value=$value"
        // 入口日志：DEBUG 可见；INFO 限流可见
        if (TraceLog.debugEnabled) {
            Log.d(TAG, msg.logMessage)
        } else if (flagLogGate.tryAcquire()) {
            Log.i(TAG, msg.logMessage)
        }
        runCatching {
            val contextV2 = myCtx.toContextV2() ?: return
            if (contextV2.valid == UTraceContextV2.Valid.VALID.value) {
                if (TraceUtils.isUserExperienceOn()) {
                    // The flag is stored as a one-entry tag map; for example, flag 3 with value 10
                    // becomes {"3": "10"}.
                    UTraceManager.record(
                        contextV2, 0L, System.currentTimeMillis(),
                        UTraceRecordV2.Status.START, UTraceRecordV2.RecordType.TRACE_FLAG,
                        tags = mapOf(flag.toString() to value.toString())
                    )
                }
            }
        }.onFailure {
            Log.e(TAG, "setFlag failure ${it.message}".logMessage, it)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun start(context: UTraceContext?, nodeName: String? = null, spanName: String? = null): UTraceContext {
        // When context is null or fails validation, parentCtx is null. The new span then gets a
        // fresh trace ID, the CodeSpans type and INVALID, so the check below never records it.
        val parentCtx = context?.toContextV2()
        val traceID = parentCtx?.traceID ?: TraceUtils.generateTraceId()
        val nodeID = createNodeId(nodeName)
        val spanType = parentCtx?.spanType ?: SpanType.CodeSpans.value
        val valid = parentCtx?.valid ?: UTraceContextV2.Valid.INVALID.value

        // 基于父上下文创建新的UTraceContextV2
        val myCtx = UTraceContextV2(traceID, nodeID, parentCtx?.current, spanType, valid, parentCtx?.tag)
        // The context is stored before any recording, so it stays on the thread even if recording
        // throws.
        setContext(myCtx)

        myCtx.printSdkLog(Log.INFO, "start, spanName: $spanName")
        runCatching {
            val switchOn = TraceUtils.isUserExperienceOn()
            val msg = "start() parentCtx=${myCtx.parent} myCtx=$myCtx " +
                    "UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=$switchOn " +
                    "SdkConfig.isEnabled=${SdkConfigHolder.config.isEnabled} SdkConfig.coreAvailable=${SdkConfigHolder.coreState}"

            // 日志：DEBUG 可见；INFO 限流可见（DEBUG 不打印）
            if (TraceLog.debugEnabled) {
                Log.d(TAG, msg.logMessage)
            } else if (spanLogGate.tryAcquire()) {
                Log.i(TAG, msg.logMessage)
            }

            // START records use the current time as start time and 0 as end time, the reverse of
            // tag and end records.
            if (myCtx.valid == UTraceContextV2.Valid.VALID.value && switchOn) {
                UTraceManager.record(
                    myCtx, System.currentTimeMillis(), 0L,
                    UTraceRecordV2.Status.START, UTraceRecordV2.RecordType.START,
                    spanName = spanName
                )
            }
        }.onFailure {
            Log.e(TAG, it.message?.logMessage ?: "", it)
        }
        return myCtx
    }

    @JvmStatic
    @JvmOverloads
    fun startHead(nodeName: String? = null, spanName: String? = null, spanType: SpanType = SpanType.CodeSpans): UTraceContext {
        // Always begins a new trace with no parent, whatever context the thread already holds.
        val traceID = TraceUtils.generateTraceId()
        val nodeID = createNodeId(nodeName)

        // 创建新的UTraceContextV2
        val myCtx = UTraceContextV2(traceID, nodeID, null, spanType.value)
        // Like start, this replaces the thread's current context before anything is recorded.
        setContext(myCtx)
        myCtx.printSdkLog(Log.INFO, "startHead, spanName: $spanName, spanType: $spanType")
        runCatching {
            val switchOn = TraceUtils.isUserExperienceOn()
            // 入口日志
            if (TraceLog.debugEnabled) {
                val msg = "startHead() myCtx=$myCtx " +
                        "UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=$switchOn"
                Log.d(TAG, msg.logMessage)
            } else if (spanLogGate.tryAcquire()) {
                val msg = "startHead() myCtx=$myCtx " +
                        "UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=$switchOn " +
                        "SdkConfig.isEnabled=${SdkConfigHolder.config.isEnabled} SdkConfig.coreAvailable=${SdkConfigHolder.coreState}"
                Log.i(TAG, msg.logMessage)
            }
            // Unlike start, no validity check is made here; recording depends only on the switch.
            if (switchOn) {
                UTraceManager.record(
                    myCtx, System.currentTimeMillis(), 0L,
                    UTraceRecordV2.Status.START, UTraceRecordV2.RecordType.START,
                    spanName = spanName
                )
            }
        }.onFailure {
            Log.e(TAG, it.message?.logMessage ?: "", it)
        }
        return myCtx
    }

    /**
     * A null name uses the process tag as is. Any other name is cut to 20 characters and prefixed,
     * so "ab" becomes "s_ab" and a 30-character name becomes 22 characters.
     */
    private fun createNodeId(nodeName: String?): NodeID {
        val name = if (nodeName == null) {
            TraceUtils.getProcessTag()
        } else {
            var _nodeName = nodeName
            // 如果名称超出长度，则截取前20个字符
            if (_nodeName.length > 20) {
                _nodeName = nodeName.substring(0, 20)
            }
            "s_${_nodeName}"
        }
        // 确保span值为正数
        val span = spanCounter.getAndIncrement() and 0x7FFFFFFF
        return NodeID(name, span)
    }

    private fun UTraceContextV2.printSdkLog(priority: Int, message: String) {
        // Stores this context in ULog.tempCtx before printing, and refreshes the SDK config if
        // expired so that logSwitch is current.
        ULog.tempCtx.set(this)
        val spanType = this.spanType
        SdkConfigHolder.queryIfExpired2()
        val logSwitch = SdkConfigHolder.config.logSwitch
        // CodeSpans contexts follow codeSpansLogEnabled; every other span type follows
        // otherSpansLogEnabled.
        val isEnabledType = when (spanType) {
            SpanType.CodeSpans.value -> logSwitch.codeSpansLogEnabled
            else -> logSwitch.otherSpansLogEnabled
        }
        // With the switch for its type off, an INFO or ERROR message is printed at DEBUG instead.
        val newPriority = if (!isEnabledType) Log.DEBUG else priority // 未开启时降级为 DEBUG 打印
        ULog.println(newPriority, TAG, message)
    }

    /**
     * 已废弃，请调用 error(UTraceContext, Int, String)
     */
    @JvmStatic
    fun error(myCtx: UTraceContext, errorInfo: String) {
        if (TraceLog.debugEnabled) {
            Log.d(TAG, "error() myCtx=$myCtx errorInfo=$errorInfo".logMessage)
            // The exception is never thrown; it only attaches a stack trace to the deprecation
            // warning.
            val exception = IllegalAccessException("本方法已废弃")
            Log.w(TAG, "error(UTraceContext, String) 方法已废弃，请调用 error(UTraceContext, Int, String) 方法。".logMessage, exception)
        }
        runCatching {
            val contextV2 = myCtx.toContextV2() ?: return
            // A blank errorInfo is recorded with code -1, and any other text with code -3.
            contextV2.recordError(errorCode = if (errorInfo.isBlank()) -1 else -3, errorInfo)
        }.onFailure {
            Log.e(TAG, "error() failure ${it.message}".logMessage, it)
        }
    }

    /**
     * 获取当前线程监控数据
     */
    @JvmStatic
    fun getContext(): UTraceContext? = contextHolder.get()

    /**
     * 设置当前线程监控数据
     */
    @JvmStatic
    fun setContext(myCtx: UTraceContext) {
        // Overwrites any context the thread held; start and startHead call this for each new span.
        contextHolder.set(myCtx)
    }

    /**
     * 清除线程本地存储的UTrace上下文
     */
    @JvmStatic
    fun clearContext() {
        // Called by end; afterwards getContext returns null on this thread until the next set.
        contextHolder.remove()
    }
}
