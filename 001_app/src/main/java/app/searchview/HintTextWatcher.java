/*
 * Watches the layout's edit text o. Non-empty text removes the pending callback d, hides e and f,
 * cancels the animator sets j and i if they are running, and clears t. Empty text with a saved
 * hint h puts h into g, shows g, and hides the view returned by COUIHintAnimationLayout.a.
 */
package app.searchview;

import android.animation.AnimatorSet;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.garberex.appcompat.searchview.COUIHintAnimationLayout;
import com.google.android.material.internal.TextWatcherAdapter;

public final class HintTextWatcher extends TextWatcherAdapter {
    public final COUIHintAnimationLayout layout;

    public HintTextWatcher(COUIHintAnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        COUIHintAnimationLayout layout = this.layout;
        // Reads o directly instead of the Editable argument, so the check reflects o's current
        // content.
        if (!TextUtils.isEmpty(layout.o.getText().toString())) {
            // Typed text hides the hints and stops their animation.
            layout.removeCallbacks(layout.d);
            layout.e.setVisibility(View.GONE);
            layout.f.setVisibility(View.GONE);
            AnimatorSet animatorSet = layout.j;
            // The null and running checks let this run before the animators exist or after they
            // have already finished.
            if (animatorSet != null && animatorSet.isRunning()) {
                layout.j.cancel();
            }
            AnimatorSet otherAnimatorSet = layout.i;
            if (otherAnimatorSet != null && otherAnimatorSet.isRunning()) {
                layout.i.cancel();
            }
            // Clearing t stops HintCycleRunnable from pushing new hints while text is present.
            layout.t = false;
        } else if (!TextUtils.isEmpty(layout.h)) {
            layout.g.setText(layout.h);
            layout.g.setVisibility(View.VISIBLE);
            COUIHintAnimationLayout.a(layout).setVisibility(View.GONE);
        }
    }
}
