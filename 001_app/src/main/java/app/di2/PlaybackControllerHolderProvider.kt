package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import app.player.PlaybackController
import app.player.PlaybackControllerHolder

/**
 * Wraps the registered PlaybackController in a PlaybackControllerHolder.
 */
internal object PlaybackControllerHolderProvider : (ComponentRegistry) -> PlaybackControllerHolder {
    override fun invoke(componentRegistry: ComponentRegistry): PlaybackControllerHolder {
        val playbackController = componentRegistry.container.resolve(PlaybackController::class.java) as? PlaybackController
        // If a_2.f returns, the cast below throws when playbackController is null.
        if (playbackController == null) {
            a_2.f(PlaybackController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return PlaybackControllerHolder(playbackController as PlaybackController)
    }
}
