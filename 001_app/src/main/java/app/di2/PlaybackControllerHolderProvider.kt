/*
 * Resolves the PlaybackController and returns a new PlaybackControllerHolder over it, first
 * sending an absent or wrongly typed controller to SharedSteps.failMissingComponent. The provider
 * is internal, so only this module can register it.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.player.PlaybackController
import app.player.PlaybackControllerHolder

internal object PlaybackControllerHolderProvider : (ComponentRegistry) -> PlaybackControllerHolder {
    override fun invoke(componentRegistry: ComponentRegistry): PlaybackControllerHolder {
        val playbackController = componentRegistry.container.resolve(PlaybackController::class.java) as? PlaybackController
        if (playbackController == null) {
            SharedSteps.failMissingComponent(PlaybackController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return PlaybackControllerHolder(playbackController)
    }
}
