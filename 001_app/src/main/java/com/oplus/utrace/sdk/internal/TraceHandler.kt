/*
 * Runs messages on the shared looper by submitting tasks to UTraceManager's executor: what 1
 * submits a MaintenanceTask, what 2 a DbrStartupTask, and MSG_NONE or any other code does nothing.
 * After the executor shuts down, every message is logged and dropped.
 */
package com.oplus.utrace.sdk.internal

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.statussync.MaintenanceTask
import app.support2.LogFormat
import app.support2.TraceLog
import com.oplus.peldato.datatrans.dbr.DbrStartupTask

/** `commonLooper`环境下处理消息.
 */
internal class TraceHandler(looper: Looper): Handler(looper) {

    companion object {
        const val MSG_NONE = 0
    }

    override fun handleMessage(msg: Message) {
        // Checked first so tasks are never submitted to an executor that has been shut down.
        val isShutdown= UTraceManager.mExecutor.isShutdown
        if(isShutdown) {
            Log.i("UTrace.Sdk.Manager", LogFormat.format("handleMessage() isShutdown=true ignore msg=$msg"))
            return
        }
        val service = UTraceManager.mExecutor
        when (msg.what) {
            MSG_NONE -> { }

            // MSG_UNBIND
            1 -> {
                if (TraceLog.debugEnabled) Log.d("UTrace.Sdk.Manager", LogFormat.format("handleMessage: 触发了MSG_UNBIND消息"))
                LogFormat.submit(MaintenanceTask(2), service)
            }

            2 -> {
                LogFormat.submit(DbrStartupTask(2), service)
            }
        }
    }

}
