/*
 * Converts NFC share actions in both directions between the proto ShareAction enum and the
 * internal ActionType, one constant to one constant.
 */
package app.nfc

import app.device5.ShareAction
import app.logging.ServiceLogger
import nfc.strategy.ActionType

/**
 * NFC Action 映射。
 */
object ActionMapper {

    private const val TAG = "NfcActionExt"

    /**
     * 将 Proto 中的 [ShareAction] 转换为 [ActionType]。
     *
     * 未识别值返回 `SCREEN_CAST`，并记录错误日志。
     */
    fun toActionType(action: ShareAction): ActionType = when (action) {
        ShareAction.SCREEN_CAST -> ActionType.SCREEN_CAST
        ShareAction.SHARE_FILE -> ActionType.SHARE_FILE
        ShareAction.SHARE_IMAGE -> ActionType.SHARE_IMAGE
        ShareAction.SCREEN_RELAY -> ActionType.SCREEN_RELAY
        ShareAction.DATA_RELAY -> ActionType.DATA_RELAY
        ShareAction.EMPTY_ACTION -> ActionType.EMPTY_ACTION
        ShareAction.GAME_INVITATION -> ActionType.GAME_INVITATION
        else -> {
            val fallback = ActionType.SCREEN_CAST
            ServiceLogger.logError(TAG, "unknown nfc action : $action, return $fallback")
            fallback
        }
    }

    /**
     * 将 [ActionType] 转换为 Proto 中的 [ShareAction]。
     */
    fun toProtoAction(actionType: ActionType): ShareAction = when (actionType) {
        // The when has no else branch, so it must name every ActionType constant, and a new
        // constant needs a case here to compile.
        ActionType.SCREEN_CAST -> ShareAction.SCREEN_CAST
        ActionType.SHARE_FILE -> ShareAction.SHARE_FILE
        ActionType.SHARE_IMAGE -> ShareAction.SHARE_IMAGE
        ActionType.SCREEN_RELAY -> ShareAction.SCREEN_RELAY
        ActionType.DATA_RELAY -> ShareAction.DATA_RELAY
        ActionType.EMPTY_ACTION -> ShareAction.EMPTY_ACTION
        ActionType.GAME_INVITATION -> ShareAction.GAME_INVITATION
    }
}
