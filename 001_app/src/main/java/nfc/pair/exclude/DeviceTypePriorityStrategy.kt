/*
 * Breaks a tie between a local and a remote NFC touch by device kind: each side's kind is mapped
 * to a rank, and the higher rank decides which side's event runs and whether this device sends or
 * receives. Equal ranks return null, so the caller moves on to its next strategy.
 */
package nfc.pair.exclude

import com.heytap.accessory.nfc.data.NfcDeviceType as DeviceKind
import app.logging.ServiceLogger
import nfc.strategy.ActionHolder
import nfc.strategy.NfcEventSender

/**
 * NFC 事件互斥策略: 判断设备类型
 *
 */
internal object DeviceTypePriorityStrategy :
    Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> {

    override fun invoke(
        param1: PriorityParam,
        param2: PriorityParam,
    ): Pair<ActionHolder, NfcEventSender>? {


        // A phone ranks 4, while a pad and an unrecognized kind both rank 1 and so tie with each
        // other.
        fun devicePriority(deviceKind: DeviceKind): Int {
            return when (deviceKind) {
                DeviceKind.PAD, DeviceKind.UNRECOGNIZED -> {
                    1
                }

                DeviceKind.PHONE -> 4
            }
        }

        val localType = devicePriority(param1.nfcDeviceType)

        val remoteType = devicePriority(param2.nfcDeviceType)

        // E.g. a local PHONE (4) against a remote PAD (1) keeps the local event, with this device
        // as SENDER.
        if (localType > remoteType) {
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc device type priority grater than remote priority",
            )
            return Pair(param1.nfcEvent, NfcEventSender.SENDER)
        } else if (localType < remoteType) {
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc device type priority less than remote priority",
            )
            return Pair(param2.nfcEvent, NfcEventSender.RECEIVER)
        }
        return null
    }
}
