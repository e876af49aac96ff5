/*
 * Starts the card entry animation for either side of a transfer. When the view's lifecycle state
 * is 0, it first sets up the window. Senders get only the sender animation, while receivers also
 * get vibration and the receive sound.
 */
package nfc.touching.animation

import app.nfc.card.ViewDataWrapper
import kotlinx.coroutines.launch

internal class StartCardEnterCoroutine(
    private val view: NfcTouchingAnimationView,
    private val cardData: ViewDataWrapper,
    private val isSender: Boolean,
    private val hasCardExist: Boolean,
    private val isCancelled: Boolean,
) {
    suspend operator fun invoke() {
        // Window setup runs before either animation is shown, and only from lifecycle state 0.
        if (view.lifecycleState.value == 0) {
            view.logger.warn(
                "startCardEnterAnimation, " +
                        "cardviewWidth: ${view.cardWidth}, screen width: ${view.screenSize.x} ," +
                        "cardviewHeight: ${view.cardHeight},screen height: ${view.screenSize.y} "
            )
            view.initWindow2(false)
        }
        view.logger.warn(
            "startCardEnterAnimation: recordSize: ${cardData.cardViewData.recordSize}, shareType: " +
                    "${cardData.cardViewData.shareFileType}, isSender: $isSender"
        )

        if (isSender) view.showSenderCardEnterAnimation2(cardData, hasCardExist, isCancelled)
        else {
            // This is launched rather than awaited, so vibration and sound run alongside the
            // receiver animation instead of delaying it.
            view.ringScope.launch {
                view.startVibrator(3)
                view.receivePlayer?.start()
            }
            view.showReceiverCardEnterAnimation2(cardData, hasCardExist, isCancelled)
        }
    }
}
