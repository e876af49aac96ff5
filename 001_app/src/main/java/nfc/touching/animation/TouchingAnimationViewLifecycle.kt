package nfc.touching.animation

import app.logging.TaggedLogger
import java.util.concurrent.atomic.AtomicInteger

/** Whether the touching animation's window is up: 0 before it is added and after release, 1 while shown. */
class TouchingAnimationViewLifecycle(val logger: TaggedLogger) {
    val state = AtomicInteger(0)

    val value: Int get() = state.get()
}
