/*
 * Listens for connectivity broadcasts and reports each new network type to the config state
 * listener. When the type differs from the last recorded one, it records the new type and
 * schedules a check 10 seconds later on a Handler created on first use. That check runs only if
 * the type is still the same, then calls checkUpdate(true) according to netWorkChangeState: 0
 * means any known network and 1 means WIFI only; other values only log. A new change removes the
 * pending check first, so rapid switches lead to at most one update.
 */
package com.heytap.nearx.cloudconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.device.DeviceInfo
import com.heytap.nearx.cloudconfig.datasource.DirConfig

/**
 *
 * @description 监听网络变化，延时确认网络状态后按配置的网络条件触发配置更新
 */
internal class NetStateChangeReceiver(private val ctrl: CloudConfigCtrl,
                                      private val netConfig: DirConfig)
    : BroadcastReceiver() {

    /**
     * Starts as "UNKNOWN", so a first broadcast that also reports "UNKNOWN" schedules no check.
     */
    private var lastNetState = "UNKNOWN"

    private var netCheckHandler: Handler? = null

    private val delayedNetCheck = Runnable {
        val currNetState = DeviceInfo.getNetworkType(ctrl.context!!)
        // If the network changed again during the delay, this run does nothing, because that later
        // change already scheduled its own check.
        if (lastNetState == currNetState) {
            ctrl.logger.d("NetStateChangeReceiver", "延时过后判断当前网络状态")
            when (netConfig.netWorkChangeState) {
                0 -> {
                    //现在为非未知状态 在本次定时请求时更新
                    if (currNetState != "UNKNOWN") {
                        ctrl.logger.d("NetStateChangeReceiver", "配置项设置全网络状态下载.....切换[$currNetState]...开始更新")
                        ctrl.checkUpdate(true)
                    }
                }
                1 -> {
                    //wifi网络状态
                    if (currNetState == "WIFI") {
                        ctrl.logger.d("NetStateChangeReceiver", "配置项设置仅WIFI状态下载.....切换[$currNetState]...开始更新")
                        ctrl.checkUpdate(true)
                    }
                }
                else -> {
                    ctrl.logger.d("NetStateChangeReceiver", "当前网络更新类型：${netConfig.netWorkChangeState}")
                }
            }

        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            //网络发生变动
            ctrl.logger.d("NetStateChangeReceiver", "监听到网络变化")

            val currNetState = DeviceInfo.getNetworkType(context!!)

            ctrl.configStateListener().onNetStateChanged(currNetState)

            if (lastNetState != currNetState) {
                lastNetState = currNetState
                // Handler() with no looper argument binds to the looper of the thread running
                // onReceive.
                val handler = netCheckHandler ?: Handler().also { netCheckHandler = it }
                // Dropping the pending check before posting keeps only one queued; for example,
                // WIFI then MOBILE 3s apart checks only MOBILE, 10s after the second broadcast.
                handler.removeCallbacks(delayedNetCheck)
                handler.postDelayed(delayedNetCheck, 10000)//延时10s

            }
        }

    }

}
