/*
 * The paired-device list is read through the lazy holder, so the first call builds it. Dismissing
 * and logging happen right away.
 */
package lan2

import connection.scp.DeviceInfo2
import kotlinx.coroutines.launch
import pair.persistence.PairedDevices
import app.util2.ConnectResultCode

// 没有通过USB连接的已配对设备时，关闭弹窗并断开lan连接
suspend fun DialogMissCoroutine(
    server: LanServer,
    lazyHolder: Lazy<PairedDevices>
) {
    val supportLan = lazyHolder.value.getPairedDeviceList().filter {
        it.bleInfo == DeviceInfo2.LinkType.USB
    }
    if (supportLan.isEmpty()) {
        server.dialogService.dispatchDiscovery(ConnectResultCode.DIALOG_DISMISS, null)
        server.logger.error("closeLanConnection", null)
        // This is launched on server.scope, so the function returns without waiting for the close
        // to finish.
        server.scope.launch { closeLanConnection(server) }
    }
}
