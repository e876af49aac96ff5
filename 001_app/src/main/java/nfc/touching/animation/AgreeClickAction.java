/*
 * Click handler for an agree button. It logs the tap, calls onAgree with its bound button on every
 * registered DialogActionListener, and then dismisses the presenter.
 */
package nfc.touching.animation;

import android.view.View;

import com.garberex.appcompat.button.COUIButton;

import app.dialog.callback.DialogActionListener;

import java.util.Iterator;

public final class AgreeClickAction implements View.OnClickListener {
    public final NfcTouchingAnimationView presenter;
    public final COUIButton button;

    public AgreeClickAction(NfcTouchingAnimationView presenter, COUIButton button) {
        this.presenter = presenter;
        this.button = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NfcTouchingAnimationView presenter = this.presenter;
        presenter.logger.info("Click agree button.");
        Iterator iterator = presenter.listeners.iterator();
        while (iterator.hasNext()) {
            ((DialogActionListener) iterator.next()).onAgree(this.button);
        }
        // Dismissal runs only after every listener's onAgree call has returned.
        presenter.dismiss();
    }
}
