package app.player

import android.content.Context

/**
 * Builds a [PlaybackController] for the given context.
 */
internal interface PlaybackControllerFactory {
    /**
     * Callers own the returned controller and should release it.
     */
    fun build(context: Context): PlaybackController
}
