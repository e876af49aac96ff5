/*
 * Settings handed to the seedling card service: device type, session role, action and name are
 * required, duration defaults to zero, and relay and card default to null.
 */
package nfc.listeners

import app.contract.DeviceType2
import nfc.strategy.ActionHolder
import nfc.strategy.NfcEventSender
import nfc.strategy.RelayProtocol
import share.SharedCard

data class NfcSeedlingCardOptions(
    val deviceType: DeviceType2, //设备类型
    val role: NfcEventSender, //在会话中的角色
    val event: ActionHolder, //操作名称
    val deviceName: String, //设备名称
    val duration: Long = 0,
    val metisRelay: RelayProtocol? = null,
    val card: SharedCard? = null,
)
