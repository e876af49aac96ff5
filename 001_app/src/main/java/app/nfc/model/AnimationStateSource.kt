/*
 * Contract for loading a PromptResult by suspending and pushing an updated one back.
 */
package app.nfc.model

interface AnimationStateSource {
    suspend fun loadState(): PromptResult
    fun updateState(result: PromptResult)
}
