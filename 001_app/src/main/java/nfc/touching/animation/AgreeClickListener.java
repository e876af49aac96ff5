/*
 * Click handler that logs a receive tap and calls onAgree with its bound button on each registered
 * DialogActionListener. After that, it dismisses the presenter.
 */
package nfc.touching.animation;

import android.view.View;

import com.garberex.appcompat.button.COUIButton;

import app.dialog.callback.DialogActionListener;

import java.util.Iterator;

public final class AgreeClickListener implements View.OnClickListener {
    public final NfcTouchingAnimationView presenter;
    public final COUIButton button;

    public AgreeClickListener(NfcTouchingAnimationView presenter, COUIButton button) {
        this.presenter = presenter;
        this.button = button;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NfcTouchingAnimationView presenter = this.presenter;
        // The log text says receive, but listeners still get onAgree, the same callback the agree
        // handlers use.
        presenter.logger.info("Click receive button.");
        Iterator iterator = presenter.listeners.iterator();
        while (iterator.hasNext()) {
            ((DialogActionListener) iterator.next()).onAgree(this.button);
        }
        presenter.dismiss();
    }
}
