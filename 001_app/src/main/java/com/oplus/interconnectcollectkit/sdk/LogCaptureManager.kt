package com.oplus.interconnectcollectkit.sdk

import android.content.Context
import android.util.Log
import com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture
import com.oplus.interconnectcollectkit.ickcommon.callback.IFileLogConfigCallback
import d9.ContextUtils
import e9.BaseManager
import e9.ConnectionListener
import e9.FileLogConfig
import e9.IckManager

/**
 * Log capture manager.
 */
class LogCaptureManager private constructor() : BaseManager<IIckLogCapture>() {
    private var fileLogCallback: FileLogConfig? = null

    companion object {
        fun getInstance(): LogCaptureManager {
            return SingletonHolder.instance
        }
    }

    /**
     * Obtains the captured log for a process name or service package name.
     *
     * @param processName process name or service package name
     * @return log result
     */
    fun getProcessLog(processName: String): String? {
        IckManager.getInstance().checkInit()
        // Returns null when the log capture service is unavailable.
        return getLogCapture()?.getCaptureResult(processName)
    }

    /**
     * Search for log files based on the process name or service package name.
     *
     * @param processName process name or service package name
     * @return log file list
     */
    fun getProcessLogFiles(processName: String): List<String>? {
        IckManager.getInstance().checkInit()
        return getLogCapture()?.listLogFiles(processName)
    }

    fun getLogCapture(): IIckLogCapture? {
        return IckManager.getInstance().logCaptureService
    }

    /**
     * Connects to the service and registers the file log callback with the log capture.
     */
    fun registerIckLogCallback() {
        val context: Context? = IckManager.getInstance().context
        // Without a context no connection is attempted, so the callback is never registered.
        if (context == null) {
            Log.w("LogCaptureManager", "registerFileLogCallback, context is null")
            return
        }
        IckManager.getInstance().connect(context, object : ConnectionListener {
            override fun onConnected() {
                Log.d("LogCaptureManager", "registerIckLogCallback connect")
                val logCapture: IIckLogCapture? = getLogCapture()
                logCapture?.startLogCapture(ContextUtils.getProcessName(context),
                    object : IFileLogConfigCallback.Stub() {
                        override fun onFileLogPathSet(path: String) {
                            fileLogCallback?.onFileLogPathSet(path)
                        }

                        override fun onFileLogListUpdated(list: List<String>) {
                            fileLogCallback?.onFileLogListUpdated(list)
                        }

                        override fun getLogPath(): String {
                            // With no callback set, the service receives an empty string rather
                            // than null.
                            return fileLogCallback?.getLogPath() ?: ""
                        }
                    })
            }

            override fun onDisconnected() {
            }
        })
    }

    fun setFileLogCallback(fileLogCallback: FileLogConfig) {
        this.fileLogCallback = fileLogCallback
    }

    // Holder for the lazily created singleton instance.
    private object SingletonHolder {
        /**
         * Created on first access to the holder; JVM class initialization ensures a single
         * instance across threads.
         */
        val instance = LogCaptureManager()
    }
}
