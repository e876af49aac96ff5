/*
 * Handles the plugin dialog intent on the IntentService worker thread. It turns the plugin's
 * DialogParams into NotificationDialogInfo, reports which companies the triggering plugin
 * declares, and then passes the Bluetooth device and the dialog data to the delegate of the
 * discovery dialog controller to start a connection. The plugin's binder callback is wrapped in
 * DialogEventForwarder, so dialog confirm, cancel and video completion reach the plugin. Intents
 * with another action, no extras or no device are dropped after logging.
 */
package com.oplus.peldato.pluginmgr.services

import android.app.IntentService
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.BaseBundle
import android.os.Bundle
import com.heytap.accessory.plugin.discovery.DialogParams
import com.heytap.accessory.plugin.discovery.IDialogEventCallback
import app.device5.DeviceInfo2
import app.device5.NotificationDialogInfo
import com.oplus.peldato.pluginmgr.ContextProvider as AppContextProvider
import statistics.ResolveTrackService as StatisticsProvider
import plugin.PluginLog
import statistics.StatisticsTracker

class SceneService: IntentService("SceneService") {

    private val TAG = "SceneService"
    /**
     * Resolved on first use through PluginServiceLookup, so a missing DiscoveryDialogController
     * fails only when a dialog intent reaches the connect step.
     */
    private val pluginServiceLazy by lazy(PluginServiceLookup)

    override fun onHandleIntent(scenesService: Intent?) {

        scenesService ?: return

        val action = scenesService.action

        PluginLog.logInfo(TAG, "onHandleIntent $action")

        if ("com.heytap.accessory.plugin.discovery.action.DIALOG" == action) {

            val extras: Bundle? = scenesService.extras

            if (extras == null) {
                PluginLog.logError(TAG,"plugin intent get extras is null")
                return
            }

            // A missing dialog_type reads as 0, and a ClassNotFoundException while the extras are
            // read also falls back to 0.
            val dialogType: Int = try {
                scenesService.getIntExtra("dialog_type", 0)
            } catch (e: ClassNotFoundException) {
                PluginLog.logError(TAG,"plugin intent get IntExtra is null")
                0
            }


            //获取插件设置的协议，统计用例
            val dialogBinder = extras.getBinder("dialog_callback")
            val dialogParams = extras.getParcelable<DialogParams>("dialog_params")
            // clientData stays null when dialogParams is absent or carries no drawableDes list;
            // the connect step still runs with that null value.
            val clientData: NotificationDialogInfo? = if (dialogParams != null) {
                val builder = NotificationDialogInfo.newBuilder()
                    .setDialogTitle(dialogParams.title)
                    .setPackageName(dialogParams.packageName)
                    .setPrimaryButtonDescription(dialogParams.continueButton)
                    .setNotificationTitle(dialogParams.notificationTile)
                    .setNotificationContent(dialogParams.notificationContent)
                    .setPrimaryButtonState(dialogParams.buttonState)
                    .setDialogState(dialogType)
                if (dialogParams.drawableDes == null) {
                    null
                } else {
                    val size = dialogParams.drawableDes.size
                    // Each drawable description is added to the builder in list order.
                    for (i in 0 until size) {
                        val des = dialogParams.drawableDes[i]
                        builder.setDrawableDes(NotificationDialogInfo.DrawableDescription.newBuilder()
                            .setAssetPath(des.assetPath)
                            .setDrawableId(des.drawableId)
                            .setDescription(des.description))
                    }
                    builder.build()
                }
            } else {
                null
            }

            // Report the companies declared by the plugin that triggered the dialog
            if (clientData == null) {
                PluginLog.logInfo("EventTransferStatistics", "pluginViewData is null, return")
            } else {
                val context: Context by lazy(AppContextProvider)
                // The plugin's file path is looked up by package name in the PluginRecord
                // preferences. With no record, no archive is read and companyIds stays null.
                val packageName = clientData.packageName
                val pluginPath = context.applicationContext.getSharedPreferences("PluginRecord", Context.MODE_PRIVATE)
                    .getString(packageName, null)
                val packageArchiveInfo: PackageInfo? = if (pluginPath != null) {
                    context.packageManager.getPackageArchiveInfo(pluginPath, 134217921)
                } else {
                    null
                }
                val metaData: BaseBundle? = packageArchiveInfo?.applicationInfo?.metaData
                val companyIds = metaData?.getString("CompanyIds", null)
                val dialogTitle = clientData.dialogTitle
                val map = HashMap<String, String>()
                // With no CompanyIds metadata the value becomes the string "null", because
                // toString is called on a null String?.
                map["plugin_companies"] = companyIds.toString()
                map["plugin_device"] = dialogTitle
                val tracker: StatisticsTracker by lazy(StatisticsProvider)
                tracker.reportCommon("trigger_plugin", "20210001", map)
            }

            //判断蓝牙设备是否空
            val device = scenesService.getParcelableExtra<BluetoothDevice>("bluetooth_device")
            // This check comes after the statistics step, so a dialog without a device is still
            // reported but never connected.
            if (device == null) {
                PluginLog.logError(TAG,"invalid plugin device, bluetooth device is null")
                return
            }
            // The BLE tag is the device's hardware address.
            val deviceInfo = DeviceInfo2.newBuilder()
                .setPluginViewData(clientData)
                .setBleTag(device.address)
                .build()
            val callback = IDialogEventCallback.Stub.asInterface(dialogBinder)
            val listener = DialogEventForwarder(callback)
            // If the controller has no delegate, no connection starts and the plugin receives no
            // dialog events.
            pluginServiceLazy.delegate?.startConnect(deviceInfo, listener)
        }
    }
}
