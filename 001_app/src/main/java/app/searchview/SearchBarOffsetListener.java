/*
 * Update listener for COUISearchBar animations; both modes act only when x0 is 0 and change views
 * o and p, skipping either if it is null. Mode 0 sets their alpha straight to the animated value,
 * fading them in as the value goes from 0 to 1. Any other mode slides them left by the value times
 * l0, the same formula as mode 1 of SearchBarAnimatorListener.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.View;

import com.garberex.appcompat.searchview.COUISearchBar;

public final class SearchBarOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchBar.b_2 owner;
    public final int mode;

    public SearchBarOffsetListener(COUISearchBar.b_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        COUISearchBar.b_2 owner = this.owner;
        switch (mode) {
            case 0:
                COUISearchBar searchBar = owner.this$0;
                if (searchBar.x0 == 0) {
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    View view = searchBar.o;
                    if (view != null) {
                        // Value 0.3 gives alpha 0.3, with no inversion, unlike the fade-out in
                        // SearchBarAlphaListener.
                        view.setAlpha(floatValue);
                    }
                    View secondView = searchBar.p;
                    if (secondView != null) {
                        secondView.setAlpha(floatValue);
                        return;
                    }
                    return;
                }
                return;
            default:
                COUISearchBar translateBar = owner.this$0;
                if (translateBar.x0 == 0) {
                    float translateValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    View translatedView = translateBar.o;
                    if (translatedView != null) {
                        // With l0 of 40 and value 0.5 the views sit 20 pixels to the left; at
                        // value 0 they return to their laid-out position.
                        translatedView.setTranslationX((-translateValue) * translateBar.l0);
                    }
                    View secondTranslatedView = translateBar.p;
                    if (secondTranslatedView != null) {
                        secondTranslatedView.setTranslationX((-translateValue) * translateBar.l0);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
