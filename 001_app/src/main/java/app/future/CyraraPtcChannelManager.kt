package app.future

/**
 * The result of ScreenCastConflictProcessor.checkConflict: idle when no PC is connected, same
 * device when the request comes over the connected device's P2P link, preempt otherwise.
 */
enum class CyraraPtcChannelManager {
    SCREEN_CAST_IDLE,
    SCREEN_CAST_SAME_DEVICE,
    SCREEN_CAST_PREEMPT_DEVICE
}
