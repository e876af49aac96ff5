/*
 * Animation listener that shrinks a card as its offset grows. It writes the same scale to the
 * animator's engine parameter, to the "Card_Scale" expression and to the view.
 */
package app.ui.effects;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.oplus.interconnect.nfc.ui.cardmodleview.CardOperateView;

public final class CardScaleListener implements COUIDynamicAnimation.OnAnimationUpdateListener {
    public final CardOperateView.CardScrollAnimator cardState;
    public final CardOperateView cardView;

    public CardScaleListener(CardOperateView.CardScrollAnimator cardScrollAnimator, CardOperateView cardOperateView) {
        this.cardState = cardScrollAnimator;
        this.cardView = cardOperateView;
    }

    @Override
    public final void onAnimationUpdate(COUIDynamicAnimation animation, float value, float velocity) {
        CardOperateView.CardScrollAnimator cardScrollAnimator = this.cardState;
        // The scale drops by 20% of the start scale for each full displayExtent of offset, and the
        // sign of the offset does not matter. For example, start 1.0 at half the extent gives (1 -
        // 0.5 * 0.2) * 1.0 = 0.9.
        float scale = (1 - Math.abs(value) / this.cardView.displayExtent * 0.2f) * cardScrollAnimator.getStartScale();
        cardScrollAnimator.getCoEngine().setParameter(4, 0, "CardScale", new Float[]{scale});
        cardScrollAnimator.getCoEngine().getExpressions().define("Card_Scale", scale);
        this.cardView.setCardScale(scale);
    }
}
