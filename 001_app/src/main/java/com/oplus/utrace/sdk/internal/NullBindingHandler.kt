/*
 * Handles a null binding from the trace service: logs a warning with the process name, resets the
 * manager's binding state, then discards any pending records, listing their trace IDs first when
 * debug logging is on.
 */
package com.oplus.utrace.sdk.internal

import android.util.Log
import app.support2.LogFormat
import app.support2.TraceLog
import com.oplus.utrace.sdk.UTraceApp

/** 处理UTraceService绑定返回为null的情况, 丢弃未发送的记录. */
internal class NullBindingHandler : Runnable {
    override fun run() {
        UTraceApp.getContext()
        val processName = LogFormat.processName()
        Log.w("UTrace.Sdk.Manager", LogFormat.format("onNullBinding() 因异常或云控开关关闭逻辑导致UTraceService返回null (proc=$processName)"))
        UTraceManager.resetBindingState()
        if (UTraceManager.hasPendingRecords()) {
            if(TraceLog.debugEnabled) Log.d("UTrace.Sdk.Manager", LogFormat.format("onNullBinding() clear mPendingRecords="+UTraceManager.mPendingRecords.map {
                it.traceID
            }))
            UTraceManager.mPendingRecords.clear()
        }
    }
}
