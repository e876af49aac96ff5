package mivalin

/**
 * Whether a BLE registration task is still active; the aging sweep ends active tasks that failed
 * too often.
 */
internal enum class AcBaseClient {
    ACTIVE,
    INACTIVE,
}
