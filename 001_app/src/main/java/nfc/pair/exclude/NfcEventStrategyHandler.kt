/*
 * Settles NFC touch conflicts between this device and a peer. shouldCancel looks for the same
 * conflicting action already recorded on both sides for the same device pair. decideFinalNfcEvent
 * picks which side's event runs by trying the event-priority, device-type and mode strategies in
 * turn. isConflictingEvent supplies the groups of actions that count as the same event.
 */
package nfc.pair.exclude

import app.logging.ServiceLogger
import nfc.strategy.ActionHolder
import nfc.strategy.ActionInfo
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender

object NfcEventStrategyHandler {
    /**
     * All three strategies share one signature. Each takes the local and then the remote
     * parameters and returns the winning event with this device's role, or null on a tie.
     */
    private val eventStrategy: Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> =
        NfcEventPriorityStrategy
    private val deviceTypeStrategy: Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> =
        DeviceTypePriorityStrategy
    private val modeStrategy: Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> =
        NfcModePriorityStrategy

    /**
     * 判断 [currEvent] 和远端的事件是否冲突.
     */
    fun shouldCancel(
        currEvent: ActionHolder,
        localExcludeEvents: List<ActionInfo>?,
        remoteExcludeEvents: List<ActionInfo>?,
    ): Boolean {
        ServiceLogger.logInfo(
            "NFC-PAIR NfcEventStrategyHandler", "localExcludeEvents: $localExcludeEvents" +
                    "， remoteExcludeEvents: $remoteExcludeEvents",
        )
        // If either side has no exclusion records, there is nothing to collide with, so the event
        // is not cancelled.
        if (localExcludeEvents.isNullOrEmpty() || remoteExcludeEvents.isNullOrEmpty()) {
            return false
        }
        //存储localExcludeEvents中符合本地当前事件的排他事件
        val localEvents = ArrayList<ActionInfo>()
        for (localExcludeEvent in localExcludeEvents) {
            if (NfcEventStrategyHandler.isConflictingEvent(
                    localExcludeEvent.nfcAction,
                    currEvent.action
                )
            ) {
                localEvents.add(localExcludeEvent)
            }
        }
        //存储 remoteExcludeEvents 中符合本地当前事件的排他事件
        val remoteEvents = ArrayList<ActionInfo>()
        for (remoteExcludeEvent in remoteExcludeEvents) {
            if (NfcEventStrategyHandler.isConflictingEvent(
                    remoteExcludeEvent.nfcAction,
                    currEvent.action
                )
            ) {
                remoteEvents.add(remoteExcludeEvent)
            }
        }
        // Keys are local device ids, so a later record with the same id overwrites an earlier one.
        // Records with an empty local id are skipped.
        val localExcludeMap = HashMap<String, String>()
        for (exclude in localEvents) {
            if (exclude.localDeviceId.isNotEmpty()) {
                localExcludeMap[exclude.localDeviceId] = exclude.remoteDeviceId
            }
        }
        // 存在一个ActionHolder的同种事件同时进入互斥当中，即可判定为可取消.
        for (exclude in remoteEvents) {
            // A remote record matches a local one when its ids are swapped. A local record (A to
            // B) is stored as map[A]=B, and it matches a remote record with localDeviceId B and
            // remoteDeviceId A because map[A] equals B.
            if (localExcludeMap[exclude.remoteDeviceId] == exclude.localDeviceId) {
                ServiceLogger.logInfo(
                    "NFC-PAIR NfcEventStrategyHandler",
                    "${currEvent.packageName} and ${currEvent.action} cancel, because same event is executing",
                )
                return true
            }
        }
        return false
    }

    /**
     * NFC 最终决策事件: 比较本地和远端事件
     *
     */
    fun decideFinalNfcEvent(
        localParam: PriorityParam,
        remoteParam: PriorityParam,
    ): Pair<ActionHolder, NfcEventSender>? {
        // 决策策略列表，按优先级排序
        val strategies = listOf(
            eventStrategy,
            deviceTypeStrategy,
            modeStrategy,
        )
        ServiceLogger.logFatal("NFC-PAIR NfcEventStrategyHandler", "decideFinalNfcEvent: localParam=$localParam, remoteParam=$remoteParam")
        if (strategies.isEmpty()) {
            ServiceLogger.logError("NFC-PAIR NfcEventStrategyHandler", "strategy list is empty")
            return null
        }
        // 按照策略依次进行判定，前一个策略不满足的情况下，走下一个策略
        for (strategy: Function2<PriorityParam, PriorityParam, Pair<ActionHolder, NfcEventSender>?> in strategies) {
            val p = strategy.invoke(localParam, remoteParam)

            if (p != null) {
                return p
            }
        }

        return null
    }

    /**
     * 判断两个事件类型是否冲突
     * @param event1 第一个事件类型
     * @param event2 第二个事件类型
     * @return 如果事件冲突返回true，否则返回false
     */
    private fun isConflictingEvent(event1: ActionType, event2: ActionType): Boolean {
        // Casting and relay conflict with each other and with themselves, and so do file and image
        // sharing. Any other first action, such as PHONE_CALL, never conflicts, not even with the
        // same action.
        return when (event1) {
            ActionType.SCREEN_CAST,
            ActionType.SCREEN_RELAY -> {
                // 投屏和流转事件冲突
                event2 == ActionType.SCREEN_CAST || event2 == ActionType.SCREEN_RELAY
            }
            ActionType.SHARE_FILE,
            ActionType.SHARE_IMAGE -> {
                // 文件分享和图片分享事件冲突
                event2 == ActionType.SHARE_IMAGE || event2 == ActionType.SHARE_FILE
            }
            else -> {
                // 其他事件类型不冲突
                false
            }
        }
    }
}
