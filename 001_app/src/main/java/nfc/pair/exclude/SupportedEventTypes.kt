/*
 * Lists the four action types that exclusion handles: casting, relay, file sharing and image
 * sharing.
 */
package nfc.pair.exclude

import nfc.strategy.ActionType

object SupportedEventTypes {
    /**
     * 互斥处理支持的事件集合
     */
    val supportedEvents = listOf(
        ActionType.SCREEN_CAST,
        ActionType.SCREEN_RELAY,
        ActionType.SHARE_FILE,
        ActionType.SHARE_IMAGE,
    )
}
