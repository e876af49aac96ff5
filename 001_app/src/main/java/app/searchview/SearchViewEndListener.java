/*
 * Calls j() on the COUISearchViewAnimate when its animation ends and also when it is cancelled, so
 * j() runs on either outcome. Start and repeat events are ignored.
 */
package app.searchview;

import android.animation.Animator;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewEndListener implements Animator.AnimatorListener {
    public final COUISearchViewAnimate view;

    public SearchViewEndListener(COUISearchViewAnimate searchViewAnimate) {
        this.view = searchViewAnimate;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        String[] strings = COUISearchViewAnimate.n0;
        // Android also delivers onAnimationEnd after a cancel, so a cancelled run reaches j()
        // twice.
        this.view.j();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        String[] strings = COUISearchViewAnimate.n0;
        this.view.j();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
