/*
 * Minimal start, stop and running-check contract for an NFC animation task.
 */
package nfc.touching.animation

/**
 * NFC动画任务接口
 */
interface NfcAnimTask {
    fun start()
    fun stop()
    fun isRunning(): Boolean
}
