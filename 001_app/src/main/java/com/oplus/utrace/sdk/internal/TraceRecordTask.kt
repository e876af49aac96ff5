/*
 * When run, builds one UTraceRecordV2 from the captured times, status, type, info and tags, plus
 * the trace, span and parent IDs and span type read from the UTraceContextV2, and passes it to
 * UTraceManager.addRecord. The record name comes from UTraceManager.resolveName.
 */
package com.oplus.utrace.sdk.internal

import android.util.Log
import app.support2.LogFormat
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.UTraceContextV2

/** 构造UTraceRecordV2记录并交给UTraceManager处理.
 */
internal class TraceRecordTask(
    private val uid: Int, private val pid: Int,
    private val startTime: Long, private val endTime: Long,
    private val recordType: UTraceRecordV2.RecordType, private val status: UTraceRecordV2.Status,
    private val context: UTraceContextV2, private val traceName: String,
    private val info: String, private val tags:Map<String,String>
) : Runnable {
    override fun run() {
        try {
            val traceID = context.traceID
            val child = context.current
            val parent = context.parent
            val name = UTraceManager.resolveName(context, status, traceName)
            val stat = status.value
            val rt= recordType.value
            val st= context.spanType
            val record = UTraceRecordV2(
                traceID, child, parent, name, startTime, endTime,
                stat, info, uid, pid, rt, st, tags)
            UTraceManager.addRecord(record)
        } catch (t: Throwable) {
            val s="addTrace error: ${t.message}"
            Log.e("UTrace.Sdk.Manager", LogFormat.format(s), t)
        }
    }
}
