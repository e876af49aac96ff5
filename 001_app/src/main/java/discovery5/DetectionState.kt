package discovery5

/**
 * Distance state of a touch-to-share detection: idle before it starts, near or far while it runs,
 * and stopped or timed out at its end.
 */
enum class DetectionState {
    IDLE,
    NEAR,
    FAR,
    TIME_OUT,
    STOP,
}
