/*
 * Reject-button click handler. It notifies each registered DialogActionListener through onReject,
 * records 1 in ShareState.userChoice, and dismisses the presenter. The variant value has no
 * effect, since both branches are identical.
 */
package nfc.touching.animation;

import android.view.View;

import app.dialog.callback.DialogActionListener;
import nfc.statistics.ShareState;

import java.util.Iterator;

public final class RejectClickListener implements View.OnClickListener {
    public final int variant;
    public final NfcTouchingAnimationView presenter;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NfcTouchingAnimationView presenter = this.presenter;
        switch (this.variant) {
            case 0: {
                presenter.logger.info("Click reject button.");
                Iterator iterator = presenter.listeners.iterator();
                while (iterator.hasNext()) {
                    ((DialogActionListener) iterator.next()).onReject();
                }
                ShareState.userChoice = 1;
                presenter.dismiss();
                break;
            }
            default: {
                presenter.logger.info("Click reject button.");
                Iterator iterator = presenter.listeners.iterator();
                while (iterator.hasNext()) {
                    ((DialogActionListener) iterator.next()).onReject();
                }
                // Assigned only after every onReject call has finished, and before dismissal.
                ShareState.userChoice = 1;
                presenter.dismiss();
                break;
            }
        }
    }

    /**
     * The argument order is presenter and then variant, unlike the field declarations.
     */
    public RejectClickListener(NfcTouchingAnimationView presenter, int variant) {
        this.variant = variant;
        this.presenter = presenter;
    }
}
