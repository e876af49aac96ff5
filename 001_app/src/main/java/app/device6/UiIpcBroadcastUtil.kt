/*
 * Sends in-app broadcasts between the UI and main processes. Every intent is limited to the
 * caller's own package, flagged to reach background and stopped receivers, and sent with a custom
 * permission that receivers must hold. UI-to-main messages carry an integer command plus a Bundle;
 * main-to-UI messages carry an action string and, optionally, ConnectViewData wrapped in a Bundle.
 * The lazy context and controller fields are built by CommonUtils.lazyInit from resolver
 * instances.
 */
package app.device6

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.codec.CommonUtils
import app.discovery.DiscoveryDialogController
import app.util2.ConnectRequestResult
import com.oplus.peldato.model.ConnectViewData
import log2.UiLog

object UiIpcBroadcastUtil {
    private const val TAG = "UiIpcBroadCastUtil"
    @JvmField val contextLazy: Lazy<Context> = CommonUtils.lazyInit(ContextResolver.instance)
    @JvmField val uiServiceLazy: Lazy<DiscoveryDialogController> = CommonUtils.lazyInit(UiServiceResolver.instance)

    /**
     * Sends a bare action to the UI process with no connection data.
     */
    fun sendActionToUi(context: Context, action: String) {
        UiLog.logDebugTagged(TAG, "sendActionToUi, action=$action")
        sendToUiProcess(context, action, null)
    }

    /**
     * Reports the outcome of a connection request: the result's code becomes the command, and the
     * device travels as a parcelable under data_connect_device.
     */
    @JvmStatic
    fun sendConnectConclusion(context: Context?, dev: ConnectViewData, conclusion: ConnectRequestResult) {
        UiLog.logDebugTagged(TAG, "confirmConnectRequest, dev=$dev, conclusion is $conclusion")
        val bundle = Bundle()
        bundle.putParcelable("data_connect_device", dev)
        sendToMainProcess(context, conclusion.code, bundle)
    }

    /**
     * Receivers read the command from ui2main_command and the Bundle from ui_info_extra; a null
     * context is logged and the broadcast is dropped.
     */
    @JvmStatic
    fun sendToMainProcess(context: Context?, command: Int, bundle: Bundle) {
        UiLog.logInfoTagged(TAG, "sendToMainProcess, command=$command")
        if (context == null || bundle == null) {
            UiLog.logErrorTagged(
                TAG,
                "sendToMainProcess, context null result is ${context == null} " +
                    ", bundle null result is ${bundle == null}"
            )
            return
        }
        val intent = Intent()
        intent.action = "android.intent.action.UI_COMMAND_CHANGED"
        // Setting the package keeps delivery inside this app's own processes.
        intent.setPackage(context.packageName)
        intent.putExtra("ui2main_command", command)
        intent.putExtra("ui_info_extra", bundle)
        // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden API)
        intent.addFlags(0x01000000)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        context.sendBroadcast(intent, "com.oplus.permission.safe.CONNECTIVITY")
    }

    /**
     * With null connectData only the action is sent. Otherwise the data is wrapped in a Bundle
     * under connect_intent_bundle, so receivers unpack it in two steps.
     */
    fun sendToUiProcess(context: Context?, action: String, connectData: ConnectViewData?) {
        UiLog.logDebugTagged(TAG, "sendToUiProcess, command=$action")
        if (context == null || action == null) {
            UiLog.logErrorTagged(TAG,"sendToUiProcess, context null result is ${context == null} , action null result is ${action == null}")
            return
        }
        if (connectData == null) {
            val intent = Intent()
            intent.action = action
            intent.setPackage(context.packageName)
            // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden API)
            intent.addFlags(0x01000000)
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            context.sendBroadcast(intent, "com.oplus.permission.safe.CONNECTIVITY")
        } else {
            val bundle = Bundle()
            bundle.putParcelable("connect_view_data", connectData)

            val intent = Intent()
            intent.action = action
            intent.setPackage(context.packageName)
            // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND (hidden API)
            intent.addFlags(0x01000000)
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.putExtra("connect_intent_bundle", bundle)
            context.sendBroadcast(intent, "com.oplus.permission.safe.CONNECTIVITY")
        }
    }
}
