/*
 * Finds the current process's name, first by matching this pid in ActivityManager's
 * running-process list and, if that yields nothing, by reading /proc/<pid>/cmdline. The fallback
 * is kept only when it contains the package name, and any exception in either path yields null
 * rather than propagating.
 */
package com.heytap.nearx.cloudconfig.util

import android.app.ActivityManager
import android.content.Context

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

/**
 * @Description 进程信息获取工具
 *
 */
internal object ProcessProperties {

    fun getProcessName(
        context: Context
    ): String? {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // Can be null or omit this process; both cases fall through to the /proc fallback.
            val runningApps = activityManager.runningAppProcesses

            if (runningApps != null) {
                val pid = android.os.Process.myPid()

                for (procInfo in runningApps) {
                    if (procInfo.pid == pid) {
                        val processName = procInfo.processName

                        if (!processName.isNullOrEmpty()) {
                            return procInfo.processName
                        }
                    }
                }
            }

            val processName = getProcessName(android.os.Process.myPid())

            // For package com.example, cmdline com.example:push is returned, while an empty or
            // unrelated name gives null.
            return if (processName.isNullOrEmpty() || !processName.contains(context.packageName)) null else processName
        } catch (e: Exception) {
            return null
        }
    }

    private fun getProcessName(pid: Int): String? {
        var processName: String? = null
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))

            var temp = reader.readLine()

            // cmdline is NUL-padded, so strip every control character, not only whitespace
            if (!temp.isNullOrEmpty()) {
                // Trimming is skipped for a null or empty read, which is then returned as it is.
                temp = temp.trim { it <= ' ' }
            }

            processName = temp
        } catch (e: Exception) {
            processName = null
        } finally {
            try {
                reader?.close()
            } catch (ignored: IOException) {
            }
        }
        return processName
    }
}
