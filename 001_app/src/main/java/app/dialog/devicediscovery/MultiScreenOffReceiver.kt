/*
 * System-event callback that walks the current ui state's view data list and asks the view model
 * to hide each entry whose protocol majorType is 10 or 6. Every other device stays shown. Each
 * hide request carries the device's rdi, encoded as UTF-8 bytes, under the device_rdi key.
 */
package app.dialog.devicediscovery

import android.os.Bundle
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.CoroutineScope
import log2.UiLog
import sysevent.SysEvent

/**
 * @brief 多设备屏幕关闭事件接收器
 * @details 用于处理 Pad 和 PC 设备屏幕关闭时的对话框移除逻辑。
 *          实现 Function2<CoroutineScope, SysEvent, Unit> 接口用于接收
 *          SysEvent 事件并执行扫描对话框的移除操作。
 */
class MultiScreenOffReceiver(private val activity: DialogActivity) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        UiLog.logDebugTagged(TAG, "dialog close when multi screen off");
        // Iterates the snapshot read from uiState.value when the event arrives, and hides matching
        // entries one at a time.
        for (viewData in activity.dialogViewModel.uiState.value.viewDataList) {
            // 仅处理 Pad 和 PC 设备
            if ((viewData.protocolDeviceViewData.majorType == 10 || viewData.protocolDeviceViewData.majorType == 6)) {
                UiLog.logDebugTagged(TAG, "hide pad and pc scan dialog");
                // A fresh Bundle per device, so each hideDevice call carries exactly one rdi.
                val data = Bundle()
                data.putByteArray("device_rdi", viewData.protocolDeviceViewData.rdi.toByteArray(Charsets.UTF_8))
                activity.dialogViewModel.hideDevice(data)
            }
        }
    }

    companion object {
        private const val TAG: String = "DialogActivity"
    }
}
