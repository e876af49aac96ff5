/*
 * Starts the shared controller once the player reports it is prepared. When the player closes, it
 * runs the completion action, skipping a null one.
 */
package media.player

import app.listener.PreparedListener
import log2.UiLog

class PlaybackCallback(private val onCompleted: (() -> Unit)?) : PreparedListener {
    override fun onPrepared() {
        UiLog.logDebugTagged(MediaPlayerUtil.TAG, "on prepared")
        val starter = MediaPlayerUtil.serviceLazy.value.controller
        starter?.start()
    }

    override fun onClosed() {
        UiLog.logDebugTagged(MediaPlayerUtil.TAG, "on completed")
        onCompleted?.invoke()
    }
}
