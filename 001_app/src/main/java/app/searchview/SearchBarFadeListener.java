/*
 * Update listener for COUISearchBar animations, where mode picks the effect. Mode 0 fades view j
 * out as the value rises. When x0 is 1, mode 0 also lowers the focus indicator's overlay progress
 * together with j's alpha. Any other mode slides j horizontally from l0 back to 0, only when x0 is
 * 0. j is never touched while y0 is true.
 */
package app.searchview;

import android.animation.ValueAnimator;

import com.garberex.appcompat.searchview.COUISearchBar;

public final class SearchBarFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchBar.b_2 owner;
    public final int mode;

    public SearchBarFadeListener(COUISearchBar.b_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        COUISearchBar.b_2 owner = this.owner;
        switch (mode) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                COUISearchBar searchBar = owner.this$0;
                // Values of x0 other than 0 and 1 ignore the update.
                int state = searchBar.x0;
                if (state == 0) {
                    if (!searchBar.y0) {
                        searchBar.j.setAlpha(1.0f - floatValue);
                        return;
                    }
                    return;
                } else if (state == 1) {
                    // The value is inverted, so value 0 gives progress 1 and full alpha, and value
                    // 0.75 gives 0.25.
                    float f = 1.0f - floatValue;
                    FocusIndicatorDrawable focusIndicatorDrawable = searchBar.b;
                    focusIndicatorDrawable.progress = f;
                    // progress is a plain field, so invalidateSelf is needed for
                    // FocusIndicatorDrawable to redraw.
                    focusIndicatorDrawable.invalidateSelf();
                    if (!searchBar.y0) {
                        searchBar.j.setAlpha(f);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                COUISearchBar translateBar = owner.this$0;
                if (translateBar.x0 == 0) {
                    float translateValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    if (!translateBar.y0) {
                        // Value 0 puts j at l0 and value 1 puts it at 0; with l0 of 40 and value
                        // 0.25, j sits at 30.
                        translateBar.j.setTranslationX((1.0f - translateValue) * translateBar.l0);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
