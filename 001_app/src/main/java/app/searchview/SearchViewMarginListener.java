/*
 * Moves the COUISearchViewAnimate's top margin by a fraction of G minus H while O is 0, keeping
 * the offset already applied in F. This depends on SearchViewStartListener, which resets F to 0
 * and records the view's top in G when the animation starts.
 */
package app.searchview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;

public final class SearchViewMarginListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUISearchViewAnimate view;

    public SearchViewMarginListener(COUISearchViewAnimate searchViewAnimate) {
        this.view = searchViewAnimate;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        COUISearchViewAnimate searchViewAnimate = this.view;
        if (searchViewAnimate.O == 0) {
            // Apply only the change in offset since the last frame.
            int offset = (int) (floatValue * ((float) (searchViewAnimate.G - searchViewAnimate.H)));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) searchViewAnimate.getLayoutParams();
            int topMargin = marginLayoutParams.topMargin;
            // With G 200 and H 50, value 0.4 gives offset 60 and adds 60; value 1.0 gives offset
            // 150 and adds 90 more, 150 in all.
            marginLayoutParams.topMargin = offset - searchViewAnimate.F + topMargin;
            searchViewAnimate.requestLayout();
            // Without storing F, each frame would add the full offset again instead of the
            // difference.
            searchViewAnimate.F = offset;
        }
    }
}
