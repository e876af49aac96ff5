/*
 * Declares a player contract: open a request, start playback, release resources.
 */
package app.player

import app.media.TBLPlayerConfigBean

internal interface PlaybackController {
    fun open(request: TBLPlayerConfigBean)
    fun start()
    fun release()
}
