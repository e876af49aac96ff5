/*
 * Runs a connect request through the client's view-data cache, then converts the request and the
 * resulting connect state into dialog view data. If that view data has an auto-start primary click
 * event, the click is forwarded with the connection response. The dialog is shown unless the
 * connect is silent. When the result is DEVICE_AUTHENTICATION_LIMIT, the current time is recorded
 * per device in DialogStrategyModel.shownRecords and in the "ignore_temp_file" preferences, both
 * keyed by the device's hex id.
 */
package app.devicediscovery.controller

import android.content.Context
import app.device5.ProtocolDeviceViewData
import app.device6.TaskForwardUtils
import app.discovery2.DialogStrategyModel
import com.oplus.peldato.appcore.config.model.ConnectResult
import com.oplus.peldato.appcore.config.model.ResourceInfo
import discoverydata.DiscoveryViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log2.UiLog
import ui.dialog.DialogViewDataConvertor
import java.util.HashSet

internal class HandleConnectingEvent(
    val silentConnect: Boolean,
    val connectRequest: DiscoveryViewData,
    val resourceInfo: ResourceInfo,
    val client: DialogClientImpl
) {

    suspend fun handle() {
        // startConnecting runs on the Default dispatcher, and handle resumes on the caller's
        // context once the result is back.
        val connectResult: ConnectResult = withContext(Dispatchers.Default) {
            if (silentConnect) {
                // a silent connect shows no dialog, so its callbacks do nothing
                client.viewDataCache.startConnecting(
                        connectRequest,
                        { _: Int -> "" },
                        object : (Boolean) -> Unit {
                            override fun invoke(p1: Boolean) {}
                        }
                )
            } else {
                client.viewDataCache.startConnecting(
                        connectRequest,
                        client.dialogEventObserver,
                        client.discoveryCallback
                )
            }
        }
        UiLog.logDebugTagged(
            "DialogClientImpl",
            "handleConnectingEvent, seekerDialogState: $connectResult, ifSilentConnect: $silentConnect"
        )
        // When convert returns null, everything below is skipped, including the
        // authentication-limit record.
        val viewData = DialogViewDataConvertor.convert(
            connectRequest,
            connectResult.connectState,
            resourceInfo,
            null
        )
        viewData?.run {
            val ifSilentConnect = silentConnect
            val clientRef = client
            val connectRes = connectResult
            if (protocolDeviceViewData.hasPrimaryClickEvent()
                && protocolDeviceViewData.primaryClickEvent.isAutoStartComponent) {
                UiLog.logDebugTagged(
                    "DialogClientImpl",
                    "connect success , need to forward other app"
                )
                // The second argument is true for every dialog state except DEVICE_DISCOVERY.
                TaskForwardUtils.forwardClickEvent(
                    this,
                    protocolDeviceViewData.dialogState != ProtocolDeviceViewData.DialogState.DEVICE_DISCOVERY,
                    connectRes.connectionResponse
                )
            }
            if (!ifSilentConnect) {
                clientRef.showDialogInternal(this, false)
            }
            if (connectResult.connectState == ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION_LIMIT) {
                val deviceId = clientRef.viewDataCache.protocolDeviceId
                // Recording needs both a device id and a strategy model; if either is null,
                // nothing is stored in memory or in preferences.
                if (deviceId != null) {
                    val strategyModel = clientRef.strategyModel
                    if (strategyModel != null) {
                        val deviceIdHex = deviceId.deviceIdHex
                        UiLog.logDebugTagged("DialogStrategyModel", "handleAuthenticationLimitCache")
                        val currentTimeMillis = System.currentTimeMillis()
                        DialogStrategyModel.shownRecords[deviceIdHex] = currentTimeMillis
                        UiLog.logDebugTagged("DialogStrategyModel", "cacheAuthenticationLimitToSp : $deviceIdHex")
                        val sharedPreferences = clientRef.context.value
                            .getSharedPreferences("ignore_temp_file", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        // Each device gets its own timestamp key made of the prefix plus its hex
                        // id, so an id "ab12" gives "ignore_temp_key_10min_ab12".
                        editor.putLong("ignore_temp_key_10min_$deviceIdHex", currentTimeMillis)
                        // The bare prefix key holds the set of recorded hex ids. A missing set
                        // starts as an empty HashSet, and adding an id that is already there
                        // leaves the set unchanged.
                        val stringSet = sharedPreferences.getStringSet("ignore_temp_key_10min_", HashSet())
                            ?: HashSet()
                        stringSet.add(deviceIdHex)
                        editor.putStringSet("ignore_temp_key_10min_", stringSet)
                        // apply updates the in-memory preferences at once and writes to disk
                        // asynchronously.
                        editor.apply()
                    }
                }
            }
        }
    }
}
