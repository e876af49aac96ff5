/*
 * Acts only when the animation starts: it resets F to 0 and records the view's current top in G.
 * This gives SearchViewMarginListener a fresh baseline to measure its offset from.
 */
package app.searchview;

import android.animation.Animator;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewStartListener implements Animator.AnimatorListener {
    public final COUISearchViewAnimate view;

    public SearchViewStartListener(COUISearchViewAnimate searchViewAnimate) {
        this.view = searchViewAnimate;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        COUISearchViewAnimate searchViewAnimate = this.view;
        // Zero, so the first frame of SearchViewMarginListener applies its whole offset as the
        // difference.
        searchViewAnimate.F = 0;
        // getTop is read at start time, before this run has changed any margin.
        searchViewAnimate.G = searchViewAnimate.getTop();
    }
}
