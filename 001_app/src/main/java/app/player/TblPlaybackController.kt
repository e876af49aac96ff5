/*
 * Drives one TBLPlayer media player through open, start and release, reusing the same player
 * across opens until release. open stops and resets any existing player or creates one. It then
 * gives the player a single data source or a playlist, attaches the surface and listeners, and
 * begins asynchronous preparation. start only forwards to the player; release stops, frees and
 * clears it, so the next open creates a new one. Failures are logged rather than thrown.
 */
package app.player

import android.content.Context
import app.di3.ServiceContainer
import app.dispatch2.CallbackAdapter
import logging.Logger2 as ServiceSmartNetworking
import app.media.TBLPlayerConfigBean
import app.media.MediaUrlBean
import com.oplus.tblplayer.IMediaPlayer
import com.oplus.tblplayer.TBLPlayerManager
import com.oplus.tblplayer.misc.MediaUrl
import logging2.LogLevel2
import nfc.listeners.OperateDesListener

internal class TblPlaybackController(val context: Context) : PlaybackController {
    /**
     * Last request passed to open; it is kept even after release.
     */
    @JvmField
    var sourceRequest: TBLPlayerConfigBean? = null
    val preparedListener = OperateDesListener(this)
    val completionListener = CallbackAdapter(this, 2)
    /**
     * Null before the first open and after release.
     */
    var mediaPlayer: IMediaPlayer? = null

    override fun open(request: TBLPlayerConfigBean) {
        sourceRequest = request
        val ongoing = mediaPlayer
        // The existing player is stopped only if playing, then reset before new sources are set.
        // Each step catches IllegalStateException on its own, so a failed stop still lets reset
        // run.
        if (ongoing != null) {
            try {
                if (ongoing.isPlaying()) {
                    ongoing.stop()
                }
            } catch (e: IllegalStateException) {
                val msg = "is playing catch exception: ${e.message}"
                val logger = ServiceContainer.getLogger()
                logger.log(LogLevel2.ERROR, "TBLPlayerManager", msg)
            }
            try {
                ongoing.reset()
            } catch (e: IllegalStateException) {
                val msg = "reset catch exception: ${e.message}"
                val logger = ServiceContainer.getLogger()
                logger.log(LogLevel2.ERROR, "TBLPlayerManager", msg)
            }
        } else {
            mediaPlayer = TBLPlayerManager.createPlayer(context)
        }
        try {
            val playSources: List<MediaUrlBean> = request.dataSourceList
            val sourceSize = playSources.size
            // With zero sources no data is set, but the surface, listeners and prepareAsync below
            // still run.
            if (sourceSize == 0) {
                ServiceSmartNetworking.warning(
                    "TBLPlayerManager", "dataSourceList size is 0"
                )
            } else if (sourceSize != 1) {
                ServiceSmartNetworking.logDebug("TBLPlayerManager", "more than one play source")
                val mediaUrlArrayList = ArrayList<MediaUrl>(request.dataSourceList.size)
                // Each MediaUrlBean is destructured into its first three components. A null extra
                // leaves the builder's default for clip end or loop count, so two beans give a
                // two-entry playlist.
                for ((dataSource, extraLong, extraInt) in request.dataSourceList) {
                    val builder = MediaUrl.Builder(dataSource)
                    extraLong?.let { builder.setClipEndPositionMs(it) }
                    extraInt?.let { builder.setLoopCount(it) }
                    mediaUrlArrayList.add(builder.build())
                }
                mediaPlayer?.setPlaylist(mediaUrlArrayList)
            } else {
                ServiceSmartNetworking.logDebug("TBLPlayerManager", "one play source")
                // With exactly one source only its dataSource is used; its extra fields are
                // ignored.
                mediaPlayer?.setDataSource(
                    MediaUrl.Builder(request.dataSourceList.get(0).dataSource).build()
                )
            }
            mediaPlayer?.setSurface(request.surface)
            mediaPlayer?.setOnPreparedListener(preparedListener)
            mediaPlayer?.setOnCompletionListener(completionListener)
            // Looping follows the request's prepared flag.
            mediaPlayer?.setLooping(request.prepared)
            // open returns without waiting for preparation, so nothing here ensures the player is
            // ready before start.
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            val msg = "initPlayer error, message:" + e.message
            val logger = ServiceContainer.getLogger()
            logger.log(LogLevel2.ERROR, "TBLPlayerManager", msg)
        }
    }

    override fun start() {
        try {
            val player = mediaPlayer
            // Without a prior open the player is null, so this only logs.
            if (player != null) {
                player.start()
            } else {
                val msg: String = "start error: media player is null"
                val logger = ServiceContainer.getLogger()
                logger.log(LogLevel2.ERROR, "TBLPlayerManager", msg)
            }
        } catch (e: IllegalStateException) {
            val msg = "start error ${e.message}"
            val logger = ServiceContainer.getLogger()
            logger.log(LogLevel2.ERROR, "TBLPlayerManager", msg)
        }
    }

    override fun release() {
        val ongoing = mediaPlayer
        if (ongoing != null) {
            try {
                if (ongoing.isPlaying()) {
                    ongoing.stop()
                }
            } catch (e: IllegalStateException) {
                val msg = "release player error, message: ${e.message}"
                val logger = ServiceContainer.getLogger()
                logger.log(LogLevel2.ERROR, "TBLPlayerManager", msg)
            }
            ServiceSmartNetworking.logDebug("TBLPlayerManager", "media player release")
            // release runs even when stop threw, and clearing the field afterwards makes the next
            // open create a fresh player.
            ongoing.release()
            mediaPlayer = null
        }
    }
}
