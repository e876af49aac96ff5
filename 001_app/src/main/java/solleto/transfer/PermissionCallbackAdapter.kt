/*
 * Bridges the SolleTo permission callback to a PermissionResultListener, logging each status at
 * warn level through the shared client logger before forwarding it unchanged.
 */
package solleto.transfer

import com.coloros.solleto.FileTransferManager

/**
 * 内部适配器，用于将 SolleTo 的 [FileTransferManager.PermissionCallback] 适配为我们自己的 [PermissionResultListener]。
 *
 * @param listener 权限结果监听器。
 */
internal class PermissionCallbackAdapter(
    private val listener: PermissionResultListener
) : FileTransferManager.PermissionCallback {
    override fun onResult(status: Int) {
        SolleToTransferClientImpl.logger.warn("registerPermissionCallback onResult:$status")
        listener.onPermissionResult(status)
    }
}
