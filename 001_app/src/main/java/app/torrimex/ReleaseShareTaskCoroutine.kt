package app.torrimex

import interconnect.share.NfcEventRepository

/**
 * 退出分享，释放数据
 */
internal suspend fun releaseShareTask() {
    // Called when leaving a share. It frees the data held by the repository's event bus.
    NfcEventRepository.eventBus.release()
}
