package com.oplus.peldato.tblplayer

import android.content.Context
import androidx.annotation.Keep
import app.player.PlaybackController
import app.player.PlaybackControllerFactory
import app.player.TblPlaybackController

/**
 * The player factory that TblPlayerProvider loads by this class name: each build gives a new
 * TblPlaybackController for the context.
 */
@Keep
internal class TBLPlayerManagerFactoryImpl : PlaybackControllerFactory {
    override fun build(context: Context): PlaybackController = TblPlaybackController(context)
}
