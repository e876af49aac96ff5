/*
 * Maps the card view's dialog callbacks onto card gestures: setLoading acts as a send timeout,
 * setProgress as a fling up, onSecondaryClick as a system cancel, and onError as a fling down.
 * Each of these handlers returns early while animationLauncher is running, then forwards the event
 * to every registered card listener. Timeout and fling down then cancel all animations and restart
 * the admission player. Fling up instead vibrates and cancels the card as a send carrying the
 * given progress.
 */
package nfc.touching.animation

import app.dialog.callback.DialogActionListener
import com.garberex.appcompat.button.COUIButton
import nfc.strategy.TouchStrategy

class CardTouchListener(private val animationView: NfcTouchingAnimationView) :
    DialogActionListener {
    override fun onPrimaryClick() {}

    override fun setLoading(value: Boolean) {
        animationView.logger.warn("onCardTimeOut")
        // A timeout that arrives while the receive animation is playing is dropped, so no listener
        // hears of it.
        if (animationView.animationLauncher.isRunning) {
            animationView.logger.warn("already play card receive animation,ignore send card timeout")
            return
        }
        for (listener in animationView.cardListeners) {
            listener.setLoading(value)
        }
        animationView.allAnimationCancel()
        animationView.admissionPlayer?.start()
    }

    /**
     * Handles fling up: vibrates, sends the card with the progress, then notifies listeners.
     */
    override fun setProgress(progress: Float) {
        animationView.logger.debug("Sender: Call onFlingUp().")
        if (animationView.animationLauncher.isRunning) {
            animationView.logger.warnWithThrowable(
                "Sender: Call onFlingUp(). Fling up animation is running.",
                null
            )
            return
        }
        NfcTouchingAnimationView.startVibrator(animationView, 2)
        // Listeners are notified only after cancelCard has returned.
        animationView.cancelCard(false, TouchStrategy.CardSend, progress)
        for (listener in animationView.cardListeners) {
            listener.setProgress(progress)
        }
    }

    override fun onSecondaryClick() {
        animationView.logger.warn("onSystemCancel")
        if (animationView.animationLauncher.isRunning) {
            animationView.logger.warn("already play card receive animation,ignore send card system cancel")
            return
        }
        for (listener in animationView.cardListeners) {
            listener.onSecondaryClick()
        }
        // Unlike timeout and fling down, a system cancel does not restart the admission player.
        animationView.allAnimationCancel()
    }

    override fun bindButton(button: COUIButton) {}

    override fun onShow() {}

    override fun onError() {
        animationView.logger.debug("Sender: Call onFlingDown().")
        if (animationView.animationLauncher.isRunning) {
            animationView.logger.warnWithThrowable(
                "Sender: Call onFlingDown(). Fling down animation is running.",
                null
            )
            return
        }
        for (listener in animationView.cardListeners) {
            listener.onError()
        }
        animationView.allAnimationCancel()
        animationView.admissionPlayer?.start()
    }

    override fun onSuccess() {}

    override fun onTimeout() {}

    override fun onCancel() {}
}
