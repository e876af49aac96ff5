/*
 * Finds the name of the running process and derives a process flag and a preference key from it.
 * The name is resolved once, through a chain of fallbacks. The flag is the text after the first
 * colon, with any further colons turned into underscores. The flag is then appended to a fixed key
 * prefix, so each process of the app gets its own key.
 */
package app.device4

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.text.TextUtils
import logging.Logger2
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.regex.Pattern

class ProcessFlagProvider(
    private val context: Context,
    private val logger: Logger2?,
    appIdSuffix : String
) {

    /**
     * Tries four sources in order, each only when the previous one gave null or empty. They are
     * Application.getProcessName, ActivityThread.currentProcessName by reflection, the running
     * process whose pid matches ours, and the first line of /proc/<pid>/cmdline. The result may
     * still be null.
     */
    private val processName: Lazy<String?> = lazy {
        val context = context
        var processName: String?
        processName = Application.getProcessName()
        if (TextUtils.isEmpty(processName)) {
            processName = try {
                val clazz = Class.forName("android.app.ActivityThread", false, Application::class.java.classLoader)
                val method = clazz.getDeclaredMethod("currentProcessName")
                method.isAccessible = true
                // `as?` turns a non-String result into null, so the next fallback runs.
                method.invoke(null) as? String
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (TextUtils.isEmpty(processName)) {
                processName = try {
                    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val processInfoList = am.runningAppProcesses
                    var processInfo: ActivityManager.RunningAppProcessInfo? = null
                    processInfoList?.let {
                        for (info in processInfoList) {
                            if (info.pid == android.os.Process.myPid()) {
                                processInfo = info
                                break
                            }
                        }
                    }
                    processInfo?.processName
                } catch (e: Throwable) {
                    null
                }
                if (TextUtils.isEmpty(processName)) {
                    var reader: BufferedReader? = null
                    try {
                        val myPid = android.os.Process.myPid()
                        reader = BufferedReader(FileReader("/proc/$myPid/cmdline"))
                        processName = reader.readLine()
                        if (!TextUtils.isEmpty(processName)) {
                            // Removes leading and trailing chars at or below space, which covers
                            // NUL as well as whitespace.
                            processName = processName!!.trim { it <= ' ' }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        processName = null
                    } finally {
                        reader?.apply {
                            try {
                                close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        logger?.debug("properties", "buildProperties process($processName)")
        return@lazy processName
    }

    /**
     * With suffix "_a" and flag "push" the key is "pref_net_okhttp_v2_a_push". With no flag it is
     * "pref_net_okhttp_v2_a".
     */
    val prefsKey = lazy {
        if (getProcessFlag() != null) "pref_net_okhttp_v2" + appIdSuffix + "_" + getProcessFlag() else "pref_net_okhttp_v2" + appIdSuffix
    }

    fun getProcessFlag():String?{
        val processName = processName.value ?: return null
        val position = processName.indexOf(":")
        // -1 (no colon) and 0 (leading colon) both give null, so only names like "pkg:tag" carry a
        // flag.
        if (position <= 0) return null
        var processFlag: String? = processName.substring(position + 1)
        val pattern = Pattern.compile(":")
        val matcher = pattern.matcher(processFlag)
        // "com.x:push:remote" yields the flag "push_remote".
        processFlag = matcher.replaceAll("_")
        logger?.debug("properties", "buildProperties processFlag ($processFlag)")
        return processFlag
    }
}
