/*
 * Runs when the card appear animation ends. Outside easy mode it starts the card's respire
 * animator on the main scope, then tells every pending listener "Card appear" under the owner's
 * lock. With withRespire it also schedules an automatic cancel half a second later.
 */
package nfc.touching.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nfc.strategy.TouchStrategy

class AppearEndAction(
    private val owner: NfcTouchingAnimationView,
    private val status: String,
    private val withRespire: Boolean
) : () -> Unit {

    override fun invoke() {
        owner.logger.debug("Appear animator end: start card Respire Animator: " + status + ", isLightOS: " + owner.isEasyMode)
        if (!owner.isEasyMode) {
            owner.mainScope.launch {
                owner.cardOperateView?.let { view ->
                    view.logger.warn("startCardRespire")
                    view.respireAnimator.start()
                }
            }
        }
        // The pending list is not cleared here, so the same listeners stay registered.
        synchronized(owner.lock) {
            for (listener in owner.pendingListeners) {
                listener.onEvent("Card appear")
            }
        }
        if (withRespire) {
            // This scope is created here instead of being taken from the owner, so the delayed
            // cancel is not tied to the owner's scope; the view work switches to Main after the
            // 500 ms delay.
            CoroutineScope(Dispatchers.Default).launch {
                delay(500)
                withContext(Dispatchers.Main) {
                    owner.logger.debug("showSenderCardEnterAnimation auto cancel")
                    owner.cardOperateView?.pauseRespire()
                    owner.cardOperateView?.shadowAnimator?.fadeOut()
                    owner.cancelCard(needToOtherDevice = false, touchStrategy = TouchStrategy.CardSend, animatedProgress = 500f)
                    for (listener in owner.cardListeners) {
                        listener.setProgress(500f)
                    }
                }
            }
        }
        return
    }
}
