/*
 * Refreshes the card size on the view for the given card data.
 */
package nfc.touching.animation

import app.nfc.card.ViewDataWrapper

internal class SenderCardEnterCoroutine(
    private val view: NfcTouchingAnimationView,
    private val cardData: ViewDataWrapper,
) {
    suspend operator fun invoke() {
        NfcTouchingAnimationView.updateCardSize(view, cardData)
    }
}
