package app.dialog.callback

/**
 * Hears the touching card animation's progress: [onEvent] with the name of a finished phase
 * ("Card appear", "Card receive", "All light disappears"), [onCardAnimationEnd] with the name of
 * a card animation that has run out.
 */
interface DialogEventCallback {
    fun onEvent(event: String)

    fun onCardAnimationEnd(name: String) {}
}
