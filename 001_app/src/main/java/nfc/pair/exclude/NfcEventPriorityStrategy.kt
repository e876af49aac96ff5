/*
 * Ranks the local and remote NFC actions and lets the higher one win. The winning event is
 * returned with SENDER when it is local and RECEIVER when it is remote. Equal ranks return null,
 * so the handler falls through to the device-type strategy.
 */
package nfc.pair.exclude

import app.logging.ServiceLogger
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender

/**
 * NFC 事件互斥策略: 判断事件
 *
 */
internal object NfcEventPriorityStrategy :
    Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> {

    override fun invoke(
        param1: PriorityParam,
        param2: PriorityParam,
    ): Pair<ActionHolder, NfcEventSender>? {

        // 投屏 & 协作 > 上传图片 & 分享 > 截图长截屏 > 发起电话
        fun nfcEventPriority(event: ActionType): Int =
            when (event) {
                ActionType.SCREEN_CAST, ActionType.SCREEN_RELAY -> {
                    5
                }

                ActionType.SHARE_FILE, ActionType.SHARE_IMAGE -> 4

                ActionType.SHARE_TO_PC -> 3

                ActionType.CAPTURE_MULTI_WINDOW, ActionType.CAPTURE_SCREEN -> 2

                ActionType.PHONE_CALL -> 1
            }

        val localType = nfcEventPriority(param1.nfcEvent.action)
        val remoteType = nfcEventPriority(param2.nfcEvent.action)

        // E.g. a local SHARE_FILE (4) against a remote CAPTURE_SCREEN (2) keeps the local share,
        // with this device as SENDER. SHARE_FILE against SHARE_IMAGE ties at 4 and returns null.
        if (localType > remoteType) {
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc event priority grater than remote priority",
            )
            return Pair(param1.nfcEvent, NfcEventSender.SENDER)
        } else if (localType < remoteType) {
            ServiceLogger.logInfo(
                "NFC-PAIR NfcEventStrategyHandler",
                "local nfc event priority less than remote priority",
            )
            return Pair(param2.nfcEvent, NfcEventSender.RECEIVER)
        }

        return null
    }
}
