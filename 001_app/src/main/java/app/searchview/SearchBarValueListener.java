/*
 * Update listener shared by COUISearchBar animations and an f_2 owner. mode picks both the owner's
 * type and the effect, so the owner must match its mode or the cast fails. Modes 0 and 2 write p0
 * as the inverted or the direct value while x0 is 0. Mode 1 sets j's alpha to the value when x0 is
 * 0. When x0 is 1, mode 1 also raises the focus indicator's progress, the reverse of mode 0 in
 * SearchBarFadeListener. The default mode sets the owner's b from 0 to 255 by the animated
 * fraction.
 */
package app.searchview;

import android.animation.ValueAnimator;

import animation.AnimationCurve;

import com.garberex.appcompat.progressbar.f_2;
import com.garberex.appcompat.searchview.COUISearchBar;

public final class SearchBarValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object owner;

    public SearchBarValueListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        Object owner = this.owner;
        switch (mode) {
            case 0:
                COUISearchBar.b_2 reverseOwner = (COUISearchBar.b_2) owner;
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                COUISearchBar searchBar = reverseOwner.this$0;
                if (searchBar.x0 == 0) {
                    // Value 0.2 stores 0.8 in p0, while mode 2 stores the value unchanged.
                    searchBar.p0 = 1.0f - floatValue;
                    return;
                }
                return;
            case 1:
                COUISearchBar.b_2 alphaOwner = (COUISearchBar.b_2) owner;
                float alphaValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                COUISearchBar alphaBar = alphaOwner.this$0;
                int state = alphaBar.x0;
                if (state == 0) {
                    if (!alphaBar.y0) {
                        alphaBar.j.setAlpha(alphaValue);
                        return;
                    }
                    return;
                } else if (state == 1) {
                    FocusIndicatorDrawable focusIndicatorDrawable = alphaBar.b;
                    // Overlay progress follows the value directly, so value 1 draws endColor at
                    // full strength.
                    focusIndicatorDrawable.progress = alphaValue;
                    focusIndicatorDrawable.invalidateSelf();
                    if (!alphaBar.y0) {
                        alphaBar.j.setAlpha(alphaValue);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 2:
                COUISearchBar.b_2 forwardOwner = (COUISearchBar.b_2) owner;
                float forwardValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                COUISearchBar forwardBar = forwardOwner.this$0;
                if (forwardBar.x0 == 0) {
                    forwardBar.p0 = forwardValue;
                    return;
                }
                return;
            default:
                f_2 progressDrawable = (f_2) owner;
                AnimationCurve curve = f_2.V;
                // Uses the animated fraction rather than the animated value, so the animator's
                // value range does not matter; fraction 0.5 gives 127 after the int cast truncates
                // 127.5.
                progressDrawable.b = (int) (valueAnimator.getAnimatedFraction() * 255.0f);
                progressDrawable.invalidateSelf();
                return;
        }
    }
}
