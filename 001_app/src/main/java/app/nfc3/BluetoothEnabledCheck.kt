/*
 * Holds two predicates over NfcDiscResult and the Bluetooth check they use. switchCondition reads
 * this device's Bluetooth and Wi‑Fi switches and decides whether connecting may go ahead. It also
 * writes switch states and counters into NfcStatisticsCounters, so each call changes the
 * statistics as well as returning a result. connectableFilter looks only at the switch flags a
 * peer reports in an OplusNfcDiscResult and lets every other result through.
 */
package app.nfc3

import android.bluetooth.BluetoothManager
import android.content.Context
import android.net.wifi.WifiManager
import app.logging.ServiceLogger
import app.wifi.WifiExtension
import nfc.result.NfcDiscResult
import nfc.statistics.NfcStatistics
import nfc.statistics.NfcStatisticsCounters

object BluetoothEnabledCheck {
    /**
     * 根据蓝牙与 Wi‑Fi 开关判断是否满足连接条件，并记录开关统计。
     */
    val switchCondition = object : (NfcDiscResult) -> Boolean {
        override fun invoke(result: NfcDiscResult): Boolean {
            // A new lazy is built on each call and first read on the next line, so the Context is
            // resolved through ContextLocator every time; a failed resolution throws
            // DefinitionException out of invoke.
            val contextProvider = lazy(ContextLocator)
            val context by contextProvider
            val btSwitch = isBluetoothEnabled(context)
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiSwitch = wifiManager.isWifiEnabled
            // When WifiExtension reports Wi‑Fi enabled, only Bluetooth decides; otherwise both
            // switches must be on. For example, Bluetooth on with Wi‑Fi off gives false.
            val switchCondition = if (WifiExtension.isWifiEnabled()) {
                btSwitch
            } else {
                btSwitch && wifiSwitch
            }
            ServiceLogger.logVerbose(
                "NFC-PAIR NFCEventManager", "switchCondition, result: $switchCondition, btSwitch: $btSwitch, wifiSwitch: $wifiSwitch"
            )
            // Switch states are stored as 2 when on and 0 when off. A Bluetooth-off call also
            // increments selfBtSwitchCloseCount and, when a reporter is present,
            // nfcSelfBtSwitchCloseCount.
            if (btSwitch) {
                NfcStatisticsCounters.getInstance().btSwitchState = 2
            } else {
                NfcStatisticsCounters.getInstance().btSwitchState = 0
                NfcStatisticsCounters.getInstance().selfBtSwitchCloseCount++
                ServiceLogger.logInfo(
                    NfcStatistics.TAG,
                    "statistics, selfBtSwitchCloseCount = ${NfcStatisticsCounters.getInstance().selfBtSwitchCloseCount}"
                )
                ServiceLogger.logInfo(NfcStatistics.TAG, "statistics, decryptErrorCount = 0")
                ServiceLogger.logInfo(NfcStatistics.TAG, "statistics, decryptKeyEmptyCount = 0")
                NfcStatistics.tracker.reporter?.let {
                    it.increaseCount("nfcSelfBtSwitchCloseCount")
                }
            }
            if (wifiSwitch) {
                NfcStatisticsCounters.getInstance().wifiSwitchState = 2
            } else {
                // Both branches store 0; the WLAN state -1002 is reported only when WifiExtension
                // also says Wi‑Fi is disabled.
                if (WifiExtension.isWifiEnabled()) {
                    NfcStatisticsCounters.getInstance().wifiSwitchState = 0
                } else {
                    NfcStatisticsCounters.getInstance().wifiSwitchState = 0
                    NfcStatistics.reportWlanState(-1002)
                }
            }
            return switchCondition
        }
    }

    /**
     * 过滤可连接的发现结果。
     */
    val connectableFilter = object : (NfcDiscResult) -> Boolean {
        override fun invoke(nfcDiscResult: NfcDiscResult): Boolean {
            // Only an OplusNfcDiscResult whose deviceType ordinal is 7 or 8 can be rejected. For
            // example, Bluetooth on, d2d off and Wi‑Fi off gives false, while Bluetooth on with
            // d2d on gives true whatever Wi‑Fi is.
            if (nfcDiscResult is NfcDiscResult.OplusNfcDiscResult) {
                // 这两类设备要求蓝牙开启，且 d2d 与 Wi‑Fi 至少开启其一
                when (nfcDiscResult.deviceType.ordinal) {
                    7, 8 -> {
                        if (!nfcDiscResult.btEnabled) {
                            return false
                        }
                        return if (nfcDiscResult.d2dEnabled) {
                            true
                        } else {
                            nfcDiscResult.wifiEnabled
                        }
                    }
                    else -> {}
                }
            }
            return true
        }
    }

    /**
     * @return 蓝牙适配器存在且已开启时返回 true。
     */
    fun isBluetoothEnabled(context: Context): Boolean {
        val bm = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val ba = bm.adapter
        return ba != null && ba.isEnabled
    }
}
