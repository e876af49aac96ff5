/*
 * Routes a click to one of four unrelated targets chosen by variant, and casts target to the type
 * that branch expects, so a mismatched pair throws ClassCastException. Variant 0 cancels the
 * touch-card presenter, 1 confirms in a multiple-device list and 2 cancels a single-device view.
 * Any other value turns off two toggles and closes a permission dialog.
 */
package nfc.touching.animation;

import android.view.View;

import app.dialog.callback.DialogActionListener;
import app.di.ServiceLocator;
import app.toggle.ToggleHolder;
import log2.UiLog;
import app.discovery.popup.MultipleDeviceViewContainer;
import app.discovery.popup.SingleDeviceViewContainer;

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity;

import java.util.Iterator;

public final class ClickDispatcher implements View.OnClickListener {
    public final int variant;
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0: {
                NfcTouchingAnimationView presenter = (NfcTouchingAnimationView) this.target;
                presenter.logger.info("Click cancel button.");
                Iterator iterator = presenter.listeners.iterator();
                // Each listener receives onCancel before the presenter is dismissed.
                while (iterator.hasNext()) {
                    ((DialogActionListener) iterator.next()).onCancel();
                }
                presenter.dismiss();
                break;
            }
            case 1: {
                MultipleDeviceViewContainer container = (MultipleDeviceViewContainer) this.target;
                UiLog.logInfoTagged("MultipleDeviceViewContainer", "click confirm");
                // The confirm callback receives the position that the scroll listener last
                // recorded as first visible.
                container.onConfirm.invoke(container.scrollListener.getLastFirstVisiblePosition());
                break;
            }
            case 2:
                ((SingleDeviceViewContainer) this.target).onCancel.invoke();
                break;
            default: {
                GrantPermissionActivity grantPermissionActivity = (GrantPermissionActivity) this.target;
                ServiceLocator serviceLocator = grantPermissionActivity.getStatusHelper();
                ((ToggleHolder) serviceLocator.getToggle().getValue()).setEnabled(false);
                ((ToggleHolder) serviceLocator.getHolder().getLocator().getToggle().getValue()).setEnabled(false);
                grantPermissionActivity.finishDialog();
                break;
            }
        }
    }

    public ClickDispatcher(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }
}
