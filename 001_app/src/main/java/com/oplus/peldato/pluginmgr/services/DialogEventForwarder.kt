/*
 * Adapts the connection flow's dialog listener to the plugin's IDialogEventCallback. Each of the
 * three events is logged under the SceneService tag, passed on to the callback when one was
 * supplied, and answered with SuccessDialogResult(0).
 */
package com.oplus.peldato.pluginmgr.services

import app.connect.control.ConnectActionListener
import app.device5.DeviceAuthInfo
import com.heytap.accessory.plugin.discovery.IDialogEventCallback
import discoverydata.DialogResult
import plugin.PluginLog

class DialogEventForwarder(private val callback: IDialogEventCallback?): ConnectActionListener {

    /**
     * The selected device is only logged; the plugin callback receives onDialogOk alone, with no
     * device data.
     */
    override fun onDeviceSelected(deviceAuthInfo: DeviceAuthInfo?): DialogResult {
        PluginLog.logInfo("SceneService", "onDialogConfirm, clientData is $deviceAuthInfo")
        callback?.onDialogOk()
        return DialogResult.SuccessDialogResult(0)
    }

    override fun onDialogCancel(): DialogResult.SuccessDialogResult {
        PluginLog.logInfo("SceneService", "onDialogCancel")
        callback?.onDialogCancel()
        return DialogResult.SuccessDialogResult(0)
    }

    override fun onVideoCompletion(): DialogResult.SuccessDialogResult {
        PluginLog.logInfo("SceneService", "onVideoCompletion")
        callback?.onVideoCompletion()
        return DialogResult.SuccessDialogResult(0)
    }

}
