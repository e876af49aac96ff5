/*
 * Deferred action that attaches the card view to the animation view's engine frame layout and
 * sizes it to the card dimensions. It then draws the "4bgTex" canvas, sets alpha to 1 on renderer
 * 1 if one exists, and finally launches showOperateView2 on the view's main scope with the stored
 * card data and flags.
 */
package nfc.touching.animation

import android.view.View
import app.nfc.card.ViewDataWrapper
import com.oplus.vfxsdk.naive.COEEngine
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class ShowCardAndAnimateAction(
    private val animationView: NfcTouchingAnimationView,
    private val engine: COEEngine,
    private val cardView: Ref.ObjectRef<View>,
    private val cardInfo: ViewDataWrapper,
    private val receiverFlag: Boolean,
    private val animateFlag: Boolean,
) : () -> Unit {
    override fun invoke() {
        val layout = animationView.engineFrameLayout
        // If there is no frame layout, attaching and sizing are skipped, but the drawing and the
        // launch below still happen.
        if (layout != null) {
            layout.addView(
                cardView.element
                    ?: throw UninitializedPropertyAccessException("lateinit property cardviewDetail has not been initialized")
            )
            // A square card uses its width as its height; for example, a width of 300 measures 300
            // by 300.
            val measuredHeight = if (animationView.isSquare) {
                animationView.cardWidth
            } else {
                animationView.cardHeight
            }
            layout.measure(
                View.MeasureSpec.makeMeasureSpec(
                    animationView.cardWidth.toInt(),
                    View.MeasureSpec.EXACTLY,
                ),
                View.MeasureSpec.makeMeasureSpec(
                    measuredHeight,
                    View.MeasureSpec.EXACTLY,
                ),
            )
            // The layout box starts at the top-left corner and spans defaultCardWidth by the
            // height measured above.
            layout.layout(0, 0, animationView.defaultCardWidth.toInt(), measuredHeight)
        }
        engine.drawCanvas("4bgTex")
        engine.getRenderer(1)?.let { renderer ->
            renderer.setParameter(0, "alpha", arrayOf(1))
        }
        val currentCardInfo = cardInfo
        val currentReceiverFlag = receiverFlag
        val currentAnimateFlag = animateFlag
        // This runs asynchronously, so invoke returns before the operate view is shown.
        animationView.mainScope.launch {
            animationView.showOperateView2(
                false,
                currentCardInfo.cardViewData,
                currentReceiverFlag,
                currentAnimateFlag
            )
        }
    }
}
