/*
 * Cancels the card view for every card listener, choosing per listener among a secondary click, a
 * timeout with the progress hidden, a show or a cancel, then cancels all animations. When
 * isEnabled is false it only logs.
 */
package nfc.touching.animation

import android.view.View
import nfc.strategy.TouchStrategy

fun cancelView(owner: NfcTouchingAnimationView) {
    if (owner.isEnabled) {
        for (listener in owner.cardListeners) {
            if (owner.cardExist) {
                if (owner.isSender) {
                    listener.onSecondaryClick()
                } else if (owner.progressBarShown) {
                    owner.circularProgressBar?.visibility = View.GONE
                    owner.loadingProgressBar?.visibility = View.GONE
                    owner.progressBgView?.visibility = View.GONE
                    owner.cancelCard(true, TouchStrategy.CardSend, 100f)
                    listener.onTimeout()
                } else {
                    listener.onShow()
                }
            } else {
                listener.onCancel()
            }
        }
        owner.allAnimationCancel()
    } else {
        owner.logger.warn("card animation is running,ignore")
    }
}
