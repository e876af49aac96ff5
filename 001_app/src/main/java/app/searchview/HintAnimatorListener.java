/*
 * On start, this listener loads the pending hint text h into the view returned by
 * COUIHintAnimationLayout.a and makes it visible. On end, it stores that view in g and runs c()
 * once if the v flag was set.
 */
package app.searchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.garberex.appcompat.searchview.COUIHintAnimationLayout;

public final class HintAnimatorListener extends AnimatorListenerAdapter {
    public final COUIHintAnimationLayout layout;

    public HintAnimatorListener(COUIHintAnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        COUIHintAnimationLayout layout = this.layout;
        // Stored once the animation ends, so later hint updates from HintTextWatcher write into
        // the view that just animated in.
        layout.g = COUIHintAnimationLayout.a(layout);
        // v is cleared after c() so a deferred request runs only once per animation end.
        if (layout.v) {
            layout.c();
            layout.v = false;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        COUIHintAnimationLayout layout = this.layout;
        COUIHintAnimationLayout.a(layout).setText(layout.h);
        COUIHintAnimationLayout.a(layout).setVisibility(View.VISIBLE);
    }
}
