/*
 * Shared mutable state for one water animation run: the deferred that gates the start, the phase
 * code, and the effect player.
 */
package nfc.touching.animation

import app.logging.TaggedLogger
import app.vfx.coe.SysEffectPlayer
import kotlinx.coroutines.CompletableDeferred
import logging2.LogSink

class WaterAnimationState(logger: TaggedLogger) {
    val logger: LogSink = logger

    var scope: CompletableDeferred<Unit> = CompletableDeferred()
    @Volatile
    var animState: Int = 0 // 0: idle, 1: starting, 2: playing
    var animator: SysEffectPlayer? = null
}
