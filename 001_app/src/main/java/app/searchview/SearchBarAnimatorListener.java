/*
 * Drives the search bar's top margin and side views from one animated fraction, with mode picking
 * the effect; every mode does nothing unless x0 is 0. Mode 0 and the default both scale the span c
 * minus d and keep the last applied offset in owner.a, so each frame changes the margin only by
 * the difference. Mode 0 adds that difference and the default subtracts it. Mode 1 slides views o
 * and p left by the value times l0. The difference scheme assumes owner.a is 0 when a run begins.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.garberex.appcompat.searchview.COUISearchBar;

public final class SearchBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchBar.b_2 owner;
    public final int mode;

    public SearchBarAnimatorListener(COUISearchBar.b_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        COUISearchBar.b_2 owner = this.owner;
        switch (mode) {
            case 0:
                // Shift the top margin by the change in offset since the last frame.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                COUISearchBar searchBar = owner.this$0;
                if (searchBar.x0 == 0) {
                    int offset = (int) (floatValue * ((float) (owner.c - owner.d)));
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) searchBar.getLayoutParams();
                    int topMargin = marginLayoutParams.topMargin;
                    // With c 100 and d 40, values 0.5 then 1.0 give offsets 30 then 60, so the
                    // margin gains 30 and then another 30, 60 in total, instead of compounding.
                    marginLayoutParams.topMargin = offset - owner.a + topMargin;
                    // Storing the applied offset makes the next frame relative to it; without it
                    // the margin would gain the whole offset again on every frame.
                    owner.a = offset;
                    // Editing the params field in place does not trigger layout by itself, hence
                    // the requestLayout call.
                    searchBar.requestLayout();
                    return;
                }
                return;
            case 1:
                COUISearchBar translateBar = owner.this$0;
                if (translateBar.x0 == 0) {
                    float translateValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    View view = translateBar.o;
                    if (view != null) {
                        // The negative sign moves the views left: value 1 with l0 of 40 places
                        // them at -40.
                        view.setTranslationX((-translateValue) * translateBar.l0);
                    }
                    View secondView = translateBar.p;
                    if (secondView != null) {
                        secondView.setTranslationX((-translateValue) * translateBar.l0);
                        return;
                    }
                    return;
                }
                return;
            default:
                float reverseValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                COUISearchBar reverseBar = owner.this$0;
                if (reverseBar.x0 == 0) {
                    int reverseOffset = (int) (reverseValue * ((float) (owner.c - owner.d)));
                    ((ViewGroup.MarginLayoutParams) reverseBar.getLayoutParams()).topMargin -= reverseOffset - owner.a;
                    owner.a = reverseOffset;
                    reverseBar.requestLayout();
                    return;
                }
                return;
        }
    }
}
