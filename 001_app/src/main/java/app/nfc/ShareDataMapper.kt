/*
 * Maps NFC events to and from the internal ActionHolder, carrying the package name and file count
 * unchanged and translating the action through ActionMapper.
 */
package app.nfc

import app.device5.NfcEvent
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType

/**
 * NFC 分享数据映射。
 */
object ShareDataMapper {

    /**
     * 将 NFC 事件转换为内部 [ActionHolder]。
     */
    fun toShareData(event: NfcEvent): ActionHolder {
        // Unknown proto actions arrive here as SCREEN_CAST.
        return ActionHolder(
            event.packageName,
            ActionMapper.toActionType(event.nfcAction),
            event.fileCount,
        )
    }

    /**
     * 将内部 [ActionHolder] 转换为 NFC 事件。
     */
    fun toProtoShareData(holder: ActionHolder): NfcEvent {
        return NfcEvent.newBuilder()
            .setNfcAction(ActionMapper.toProtoAction(holder.action))
            .setPackageName(holder.packageName)
            .setFileCount(holder.fileCount)
            .build()
    }

    /**
     * 标准化分享数据。
     *
     * 仅保留分享文件、分享图片和游戏邀请；其他动作降级为空动作。
     */
    fun normalizeShareData(holder: ActionHolder): ActionHolder {
        // For example, a SCREEN_CAST holder becomes a new holder with EMPTY_ACTION and the same
        // package and count, while each of the three kept actions returns the same instance.
        return when (holder.action) {
            ActionType.SHARE_FILE, ActionType.SHARE_IMAGE, ActionType.GAME_INVITATION -> holder
            else -> ActionHolder(
                holder.packageName,
                ActionType.EMPTY_ACTION,
                holder.fileCount,
            )
        }
    }
}
