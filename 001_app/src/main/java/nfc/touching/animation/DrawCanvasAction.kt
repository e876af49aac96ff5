/*
 * Draws the engine canvas with a fixed texture name. When no animation is requested, it shows the
 * operate view for cardModel on the main scope and passes fromCache through.
 */
package nfc.touching.animation

import app.nfc.card.CardViewData
import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.launch

class DrawCanvasAction(
    private val engine: COEEngine,
    private val animate: Boolean,
    private val owner: NfcTouchingAnimationView,
    private val cardModel: CardViewData,
    private val fromCache: Boolean
) : () -> Unit {

    override fun invoke() {
        engine.drawCanvas("4bgTex")
        if (!animate) {
            owner.mainScope.launch {
                owner.showOperateView2(
                    true,
                    cardModel,
                    fromCache,
                    false
                )
            }
        }
        return
    }
}
