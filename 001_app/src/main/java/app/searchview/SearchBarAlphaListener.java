/*
 * Update listener for a COUISearchBar animation, where mode picks the effect. Mode 0 moves view j
 * horizontally by the animated value times l0. It does so only when x0 is 0, COUISearchBar.a
 * returns 1 and y0 is false. Any other mode fades views o and p out as the value rises, again only
 * when x0 is 0.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.View;

import com.garberex.appcompat.searchview.COUISearchBar;

public final class SearchBarAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchBar.b_2 owner;
    public final int mode;

    public SearchBarAlphaListener(COUISearchBar.b_2 owner, int mode) {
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
                if (searchBar.x0 == 0 && COUISearchBar.a(searchBar) == 1) {
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    if (!searchBar.y0) {
                        // For example, a value of 0.5 with l0 of 40 gives a translation of 20
                        // pixels.
                        searchBar.j.setTranslationX(floatValue * searchBar.l0);
                        return;
                    }
                    return;
                }
                return;
            default:
                COUISearchBar fadeBar = owner.this$0;
                if (fadeBar.x0 == 0) {
                    float fadeValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    View view = fadeBar.o;
                    if (view != null) {
                        // Alpha is inverted: value 0 keeps the view opaque and 1 makes it
                        // invisible. A null o or p is skipped.
                        view.setAlpha(1.0f - fadeValue);
                    }
                    View secondView = fadeBar.p;
                    if (secondView != null) {
                        secondView.setAlpha(1.0f - fadeValue);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
