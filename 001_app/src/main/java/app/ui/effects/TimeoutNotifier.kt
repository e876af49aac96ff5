/*
 * Action run when a card operation times out. If the card has already flung, it only logs.
 * Otherwise it marks the view as timed out and passes flingDown to the touch listener's
 * setLoading.
 */
package app.ui.effects

import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView

class TimeoutNotifier(
    private val view: CardOperateView,
    private val flingDown: Boolean,
) : () -> Unit {
    override fun invoke() {
        if (view.isCardFling) {
            view.logger.warn("card timeout completed, but card already fling, ignore timeout ")
        } else {
            view.logger.warn("operate card timeout, notify onFlinDown")
            view.isCardTimeout = true
            // When no listener is set, the timeout flag is still set above, but setLoading is not
            // called.
            view.cardTouchListener?.setLoading(flingDown)
        }
    }
}
