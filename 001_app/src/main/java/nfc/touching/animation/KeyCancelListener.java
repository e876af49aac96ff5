/*
 * Treats a released back or home key on the touch card as a system cancel. Every
 * DialogActionListener gets onSystemCancel, and then the presenter is dismissed.
 */
package nfc.touching.animation;

import android.view.KeyEvent;
import android.view.View;

import app.dialog.callback.DialogActionListener;

import java.util.Iterator;

public final class KeyCancelListener implements View.OnKeyListener {
    public final NfcTouchingAnimationView presenter;

    public KeyCancelListener(NfcTouchingAnimationView presenter) {
        this.presenter = presenter;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Back or home key released.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Reached only on the up event. The matching down event skips this block but still
            // returns true below, so one press cancels once. A null event is likewise consumed
            // without acting.
            NfcTouchingAnimationView presenter = this.presenter;
            presenter.logger.debug("CardOperateView: On key up, keyCode = " + keyCode + ". Call onSystemCancel().");
            Iterator iterator = presenter.listeners.iterator();
            while (iterator.hasNext()) {
                ((DialogActionListener) iterator.next()).onSystemCancel();
            }
            presenter.dismiss();
        }
        // Consumes back and home key events only; all other keys pass through.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
    }
}
