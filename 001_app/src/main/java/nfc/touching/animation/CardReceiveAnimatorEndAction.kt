/*
 * Runs when the card-receive animation ends. Under the view's lock, it sends "Card receive" to
 * each pending listener. Then, unless easy mode is on, it starts the card operate view's respire
 * animation on the main scope, but only while a receiver card view exists.
 */
package nfc.touching.animation

import kotlinx.coroutines.launch

internal class CardReceiveAnimatorEndAction(
    private val view: NfcTouchingAnimationView,
    private val cardName: String
) : () -> Unit {
    override fun invoke() {
        view.logger.debug("CardReceive animator end: ")
        synchronized(view.lock) {
            view.pendingListeners.forEach {
                it.onEvent("Card receive")
            }
        }

        if (view.isEasyMode) {
            return
        }

        view.logger.debug("$cardName animator end: start card Respire Animator, isLightOS: ${view.isEasyMode}")

        view.mainScope.launch {
            if (view.receiverCardView != null) {
                view.cardOperateView?.let {
                    it.logger.warn("startCardRespire")
                    it.respireAnimator.start()
                }
            }
        }
    }
}
