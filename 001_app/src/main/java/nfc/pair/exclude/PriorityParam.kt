package nfc.pair.exclude

import com.heytap.accessory.nfc.data.NfcDeviceType as DeviceKind
import nfc.strategy.ActionHolder
import share.compat.NfcMode

/**
 * 判断优先级的参数
 *
 */
data class PriorityParam(
    // Nfc 触发事件的动作
    val nfcEvent: ActionHolder,
    // 触发碰一碰的真实动作设备类型
    val nfcDeviceType: DeviceKind,
    // 碰一碰类型
    val nfcMode: NfcMode
)
