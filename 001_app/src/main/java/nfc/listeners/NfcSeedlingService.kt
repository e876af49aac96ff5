/*
 * Contract for driving seedling card prompts through add, update, start, pause, resume, stop,
 * cancel and release; one shared NfcUICoreImpl is created lazily on first access.
 */
package nfc.listeners

import app.contract.DeviceType2
import app.nfc.model.PromptResult

interface NfcSeedlingService {
    abstract fun addOptions(options: NfcSeedlingCardOptions)
    fun start()
    fun stop()
    fun cancel()
    fun setDeviceType(deviceType: DeviceType2)
    fun setEnabled(enabled: Boolean)
    fun reset()
    fun updateOptions(options: NfcSeedlingCardOptions)
    fun pausePairing()
    fun resumePairing()
    fun showSenderConnectErrorSeedlingCard(options: NfcSeedlingCardOptions)
    fun unregister(card: NfcSeedlingCardOptions)
    suspend fun showSenderCancelConfirmSeedlingCard(options: NfcSeedlingCardOptions): Result<PromptResult>
    fun finish()
    fun release()

    companion object {
        // Renaming the getter to instance() avoids a JVM signature clash with the explicit
        // getInstance() below.
        @get:JvmName("instance")
        val instance: NfcSeedlingService by lazy { NfcUICoreImpl() }

        fun getInstance(): NfcSeedlingService = instance
    }
}
