/*
 * Handles the agree tap on the touch card. It tells every registered DialogActionListener, fades
 * the visible button group out and the third button in, and then marks the presenter as agreed and
 * starts ShowProgressBarCoroutine on its UI scope. Which views fade depends on the visibility of
 * relativeLayout and linearLayout at click time. AgreeAnimatorListener receives the same views and
 * flag.
 */
package nfc.touching.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;

import app.dialog.callback.DialogActionListener;

import java.util.Iterator;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class AgreeAnimateListener implements View.OnClickListener {
    public final NfcTouchingAnimationView presenter;
    public final COUIButton firstButton;
    public final COUIButton secondButton;
    public final COUIButton thirdButton;
    public final COUIButton fourthButton;
    public final COUIButton fifthButton;
    public final TextView textView;
    public final RelativeLayout relativeLayout;
    public final LinearLayout linearLayout;
    /**
     * When true, the third button is not faded in after the fade-out.
     */
    public final boolean removeLastCardLayout;

    public AgreeAnimateListener(LinearLayout linearLayout, RelativeLayout relativeLayout, TextView textView, COUIButton firstButton, COUIButton secondButton, COUIButton thirdButton, COUIButton fourthButton, COUIButton fifthButton, NfcTouchingAnimationView presenter, boolean removeLastCardLayout) {
        this.presenter = presenter;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.textView = textView;
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        this.removeLastCardLayout = removeLastCardLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NfcTouchingAnimationView presenter = this.presenter;
        presenter.logger.info("Click agree button.");
        Iterator iterator = presenter.listeners.iterator();
        // Listeners are told before any animation starts, and each one receives firstButton
        // whichever group is shown.
        while (iterator.hasNext()) {
            ((DialogActionListener) iterator.next()).onAgree(this.firstButton);
        }
        // All six animators run for 300 ms. Each fades alpha from 1 to 0 except thirdFadeIn, which
        // goes from 0 to 1. Only the animators the chosen branch adds to the set actually play.
        ObjectAnimator firstFadeOut = ObjectAnimator.ofFloat(this.firstButton, "alpha", 1.0f, 0.0f).setDuration(300L);
        ObjectAnimator secondFadeOut = ObjectAnimator.ofFloat(this.secondButton, "alpha", 1.0f, 0.0f).setDuration(300L);
        ObjectAnimator thirdFadeIn = ObjectAnimator.ofFloat(this.thirdButton, "alpha", 0.0f, 1.0f).setDuration(300L);
        ObjectAnimator fourthFadeOut = ObjectAnimator.ofFloat(this.fourthButton, "alpha", 1.0f, 0.0f).setDuration(300L);
        ObjectAnimator fifthFadeOut = ObjectAnimator.ofFloat(this.fifthButton, "alpha", 1.0f, 0.0f).setDuration(300L);
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(this.textView, "alpha", 1.0f, 0.0f).setDuration(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        // Fade out whichever button group is currently shown.
        ObjectAnimator lastFadeOut = null;
        // Exactly one layout must be visible. relativeLayout alone fades the first pair, and
        // linearLayout alone fades the fourth and fifth buttons plus the text. If both layouts are
        // shown or both are hidden, the code reaches the error log.
        if (this.relativeLayout.getVisibility() == View.VISIBLE && this.linearLayout.getVisibility() != View.VISIBLE) {
            animatorSet.play(firstFadeOut).with(secondFadeOut);
            lastFadeOut = firstFadeOut;
        } else if (this.relativeLayout.getVisibility() != View.VISIBLE && this.linearLayout.getVisibility() == View.VISIBLE) {
            animatorSet.play(fourthFadeOut).with(fifthFadeOut).with(textFadeOut);
            lastFadeOut = fourthFadeOut;
        } else {
            presenter.logger.error("Animation error. Some button may not animate.", null);
        }
        // When no group was chosen, the set is never started and AgreeAnimatorListener is not
        // attached.
        if (lastFadeOut != null) {
            if (!this.removeLastCardLayout) {
                // Every fade-out in a group starts together and lasts 300 ms, so chaining after
                // one of them starts the fade-in at 300 ms, once the whole group is gone.
                animatorSet.play(thirdFadeIn).after(lastFadeOut);
            }
            animatorSet.addListener(new AgreeAnimatorListener(this.linearLayout, this.relativeLayout, this.textView, this.thirdButton, this.firstButton, this.secondButton, this.fourthButton, this.fifthButton, presenter, this.removeLastCardLayout));
            animatorSet.start();
        }
        // Set, with the coroutine launched, whether or not the animation ran.
        presenter.agreed = true;
        BuildersKt.launch(presenter.uiScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowProgressBarCoroutine(presenter, null));
    }
}
