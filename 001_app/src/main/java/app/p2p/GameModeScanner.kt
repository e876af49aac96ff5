/*
 * Turns the vendor Wi-Fi low-latency mode off when a saved game-mode setting reads true.
 * disableLowLatencyIfSaved resolves a SystemSettingsReader through the service container. Only
 * when the setting reads true does it record the flag and call the static setter. The setter
 * builds a new OplusWifiManager over a Context from the same container on every call.
 */
package app.p2p

import android.content.Context
import android.net.wifi.OplusWifiManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * 根据系统设置切换 Wi-Fi 低延迟模式.
 */
class GameModeScanner {

    @Volatile
    var lowLatencyEnabled: Boolean = false

    /** 设置读取结果为 true 时关闭 Wi-Fi 低延迟. */
    fun disableLowLatencyIfSaved() {
        // getOrNull() == true treats a failed read or a null value as false, so nothing changes
        // then.
        if ((CommonUtils.lazyInit(SettingsLookupFunction).value as SystemSettingsReader).isGameModeEnabled().getOrNull() == true) {
            lowLatencyEnabled = true
            setWifiLowLatencyEnabled2(false)
        }
    }

    companion object {

        @JvmStatic
        fun setWifiLowLatencyEnabled2(enable: Boolean) {
            // Every failure, including a failed Context lookup and non-Exception Throwables, is
            // logged and swallowed, so the caller is not told whether the toggle took effect.
            try {
                ConnectionLog.logConnectionWarningWithTag(
                    "GameModeScan",
                    "setWifiLowLatencyEnabled: $enable"
                )
                val wifiManager: OplusWifiManager =
                    OplusWifiManager(CommonUtils.lazyInit(ContextLookupFunction).value)
                wifiManager.setWifiLowLatencyEnabled(enable)
            } catch (e: Exception) {
                ConnectionLog.e("GameModeScan", "setWifiLowLatencyEnabled: ", e)
            } catch (th: Throwable) {
                ConnectionLog.logConnectionErrorWithTag(
                    "GameModeScan",
                    "setWifiLowLatencyEnabled, throwable, th:$th"
                )
            }
        }
    }

    /** 从 ServiceContainer 解析 [Context]. */
    object ContextLookupFunction : () -> Context {
        /**
         * Throws DefinitionException when the container has no Context; setWifiLowLatencyEnabled2
         * catches it.
         */
        override fun invoke(): Context =
            ServiceContainer.instance.scope.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /** 从 ServiceContainer 解析 [SystemSettingsReader]. */
    object SettingsLookupFunction : () -> SystemSettingsReader {
        override fun invoke(): SystemSettingsReader =
            ServiceContainer.instance.scope.registry.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
}
