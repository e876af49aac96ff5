/*
 * Checks whether the active network carries WiFi, and re-checks briefly after a recent WiFi event.
 * checkWifiState emits one check at once, plus five more 500 ms apart when
 * WifiEventRegistrar.lastEventTime is at most 5000 ms old. The first true ends the flow by
 * throwing CancellationException, and the catch turns that into a true result.
 */
package app.devicediscovery.controller

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.wifi.WifiEventRegistrar
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.flow
import log2.AppCoreLog
import java.util.concurrent.CancellationException

class WiFiConditionChecker {
    /**
     * 检测 WiFi 是否连接
     */
    private fun isWifiConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, the ?. chain yields null and the
        // result is false.
        val activeNetwork = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        val result = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        // 距上次 WiFi 事件不超过 5 秒时检测次数为 6，否则为 1
        val delayNum = if ((System.currentTimeMillis() - WifiEventRegistrar.lastEventTime) <= 5000) 6 else 1
        // delayNum mirrors the count chosen in checkWifiState and is only logged here.
        AppCoreLog.logDebugTagged("ConditionChecker", "isWifiConnected: $result, WiFi On:${System.currentTimeMillis() - WifiEventRegistrar.lastEventTime}, delayNum:$delayNum")
        return result
    }

    /**
     * 检测 WiFi 连接，未连接时短时间内持续监听变化
     * @return true if WiFi is connected, false otherwise
     */
    suspend fun checkWifiState(
        context: Context
    ): Boolean {
        // 流式监听
        try {
            flow {
                // 初始检测
                emit(isWifiConnected(context))
                // 根据上次 WiFi 事件的时间选择剩余检测次数
                val delayMs = (if ((System.currentTimeMillis() - WifiEventRegistrar.lastEventTime) <= 5000) 6 else 1) - 1

                // 持续监听
                repeat(delayMs) {
                    // Example: an event 3000 ms ago gives 6 - 1 = 5 repeats, so up to six checks
                    // over about 2.5 s. An event 10000 ms ago gives 0 repeats and only the first
                    // check.
                    delay(500) // 每0.5秒检查一次
                    emit(isWifiConnected(context))
                }
            }.collect { connected ->
                // 检测结果
                if (connected) {
                    // 检测成功，连接状态达成，抛出异常终止流
                    throw CancellationException("connected")
                }
            }
        } catch (e: CancellationException) {
            // ensureActive rethrows when the calling coroutine itself was cancelled, so outside
            // cancellation still propagates instead of being read as a connection.
            currentCoroutineContext().ensureActive()
            // 正常退出
            return true
        }
        // Reached only when every emitted check was false.
        return false
    }
}
