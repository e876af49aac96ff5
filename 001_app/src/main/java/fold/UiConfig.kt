package fold

/**
 * The window states that FoldManager reports; UNKNOWN until the first configuration is read.
 */
class UiConfig {
    enum class FoldState { FOLD, UNFOLD, UNKNOWN }
}
