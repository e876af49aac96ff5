/*
 * Deferred no-argument action that, when run, resizes the owner view's card to the given card
 * data.
 */
package nfc.touching.animation

import app.nfc.card.ViewDataWrapper

internal class ReceiverCardEnterDeferredJob(
    private val owner: NfcTouchingAnimationView,
    private val cardInfo: ViewDataWrapper,
) : () -> Unit {
    override fun invoke() {
        owner.updateCardSize(cardInfo)
    }
}
