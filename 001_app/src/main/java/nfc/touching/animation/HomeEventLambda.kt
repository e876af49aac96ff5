/*
 * Handles a home event by logging the view's card, sender and progress-bar state. It then closes
 * the view with cancelView on the view's mainScope, not on the scope passed in.
 */
package nfc.touching.animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sysevent.SysEvent

internal class HomeEventLambda(private val view: NfcTouchingAnimationView) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        view.logger.warn(
            "receive home event,cardExist=${view.cardExist},isSender=${view.isSender}," +
                    "progressBarIsShow=${view.progressBarShown}"
        )
        view.mainScope.launch {
            cancelView(view)
        }
    }
}
