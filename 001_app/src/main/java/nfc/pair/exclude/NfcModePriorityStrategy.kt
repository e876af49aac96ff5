/*
 * Acts as the final tiebreak between local and remote NFC touches, using touch mode. A
 * TOUCH_FREELY touch ranks 4 and any other mode ranks 1. Unlike the other strategies, it never
 * returns null.
 */
package nfc.pair.exclude

import app.logging.ServiceLogger
import nfc.strategy.ActionHolder
import nfc.strategy.NfcEventSender
import share.compat.NfcMode

/**
 * NFC 互斥事件判定策略：自由碰一碰事件的优先级高于普通的碰一碰事件.
 *
 */

internal object NfcModePriorityStrategy :
    Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> {

    override fun invoke(
        param1: PriorityParam,
        param2: PriorityParam,
    ): Pair<ActionHolder, NfcEventSender>? {
        fun getPriority(nfcMode: NfcMode) = if (nfcMode == NfcMode.TOUCH_FREELY) {
            4
        } else {
            1
        }

        val localPriority = getPriority(param1.nfcMode)
        val remotePriority = getPriority(param2.nfcMode)

        // E.g. a local TOUCH_FREELY (4) against a remote mode ranked 1 keeps the local event, with
        // this device as SENDER. The reverse case hands over the remote event, with this device as
        // RECEIVER.
        return if (localPriority > remotePriority) {
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc mode priority grater than remote priority",
            )
            Pair(param1.nfcEvent, NfcEventSender.SENDER)
        } else if (localPriority < remotePriority) {
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc mode priority less than remote priority",
            )
            Pair(param2.nfcEvent, NfcEventSender.RECEIVER)
        } else {
            // Returning a pair here instead of null is what lets decideFinalNfcEvent always reach
            // a decision.
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc device type priority equal to remote priority",
            )
            // 两者优先级一致则让远端来发送数据
            Pair(param2.nfcEvent, NfcEventSender.RECEIVER)
        }
    }
}
