package app.torrimex

import interconnect.share.NfcEventRepository

/**
 * 退出分享，释放数据
 */
internal suspend fun releaseShareTask() {
    // Called when leaving a share. The repository's share listener releases the task and its data.
    (NfcEventRepository.shareListener as TorriMexManager).releaseShareTask()
}
