package connection.processor

import app.codec.CommonUtils
import app.common.CommonHelper
import app.connection4.GlobalDeviceConnectOptions
import app.logging2.ConnectionLog
import app.util2.AsyncDialogCommand
import connection.AgentCallback
import connection.AgentClient
import connection.scp.DeviceInfo2
import connection.scp.RequestCellularPermissionContinuation
import pair2.PairDevice
import pair2.PairRequestState

private const val TAG = "LanConnectProcessor"

class LanConnectProcessor(
    private val stateCallback: (Int) -> Unit,
    private val connectOptions: GlobalDeviceConnectOptions,
) : AgentCallback {
    /**
     * On the first connect over a CLOUD link, this returns the result of the cellular-permission
     * dialog, which is resolved through permissionContinuation. Every other case returns true
     * without asking.
     */
    override fun connectAgent(
        device: PairDevice,
        isFirstConnect: Boolean,
        permissionContinuation: RequestCellularPermissionContinuation,
    ): Any {
        ConnectionLog.logConnectionInfo("onBeforeConnect: $isFirstConnect, linkType: ${device.bleInfo}")
        return if (isFirstConnect && device.bleInfo == DeviceInfo2.LinkType.CLOUD) {
            return CommonUtils.lazyInit(CellularFwProvider).value.sendCommandAsync(
                AsyncDialogCommand.ALLOW_CELLULAR_CONNECT,
                CommonHelper.toConnectViewData(device, true),
                permissionContinuation,
            )
        } else {
            true
        }
    }

    override fun onProgress(progress: Int) {
        // Progress values go to stateCallback unchanged.
        stateCallback.invoke(progress)
    }

    override suspend fun sendMessage(pairDevice: PairDevice): PairRequestState {
        // Every pair request is accepted without asking the user.
        return PairRequestState.ACCEPT
    }

    override fun onRequest(agentClient: AgentClient, pairDevice: PairDevice) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onScpSuccess")
        // Reports success through the options callback; if no callback is set, nothing happens.
        connectOptions.onKeyBasedFinishResult?.invoke(true)
    }

    override fun onError(code: Int, message: String) {
    }

    override fun onDisconnect(pairDevice: PairDevice) {
        ConnectionLog.logConnectionInfoWithTag(TAG, "onChannelConnected")
    }
}
