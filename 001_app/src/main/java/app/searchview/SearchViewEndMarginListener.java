/*
 * Shrinks the end margin of child view l as the value goes from 0 to 1, from
 * COUISearchViewAnimate.c minus .d down to zero. The current margin is kept in B, and updates are
 * skipped unless O is 0.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewEndMarginListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchViewAnimate view;

    public SearchViewEndMarginListener(COUISearchViewAnimate searchViewAnimate) {
        this.view = searchViewAnimate;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        COUISearchViewAnimate searchViewAnimate = this.view;
        if (searchViewAnimate.O == 0) {
            // With c at 120, d at 20 and value 0.25, B becomes (int)(100 * 0.75) = 75.
            searchViewAnimate.B = (int) (((float) (COUISearchViewAnimate.c(searchViewAnimate) - COUISearchViewAnimate.d(searchViewAnimate))) * (1.0f - floatValue));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) searchViewAnimate.l.getLayoutParams();
            marginLayoutParams.setMarginEnd(searchViewAnimate.B);
            // Setting the params back makes l lay out again, which editing the field alone would
            // not do.
            searchViewAnimate.l.setLayoutParams(marginLayoutParams);
        }
    }
}
