package nfc.touching.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;

/**
 * Ends the agree animation of the receiver's card: the button group that faded out is taken off
 * the card, and the third button that faded in stays, unless the last card layout was removed.
 */
public final class AgreeAnimatorListener extends AnimatorListenerAdapter {
    private final LinearLayout linearLayout;
    private final RelativeLayout relativeLayout;
    private final TextView textView;
    private final COUIButton thirdButton;
    private final COUIButton firstButton;
    private final COUIButton secondButton;
    private final COUIButton fourthButton;
    private final COUIButton fifthButton;
    private final NfcTouchingAnimationView presenter;
    private final boolean removeLastCardLayout;

    public AgreeAnimatorListener(LinearLayout linearLayout, RelativeLayout relativeLayout, TextView textView, COUIButton thirdButton, COUIButton firstButton, COUIButton secondButton, COUIButton fourthButton, COUIButton fifthButton, NfcTouchingAnimationView presenter, boolean removeLastCardLayout) {
        this.linearLayout = linearLayout;
        this.relativeLayout = relativeLayout;
        this.textView = textView;
        this.thirdButton = thirdButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.presenter = presenter;
        this.removeLastCardLayout = removeLastCardLayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!removeLastCardLayout) {
            thirdButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        presenter.logger.info("agree animation end");
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        fourthButton.setVisibility(View.GONE);
        fifthButton.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        thirdButton.setVisibility(removeLastCardLayout ? View.GONE : View.VISIBLE);
    }
}
