package app.nfc.model

/**
 * The user's answer to a business confirm prompt.
 */
enum class PromptResult {
    AGREE,
    REJECT,
    TIMEOUT
}
