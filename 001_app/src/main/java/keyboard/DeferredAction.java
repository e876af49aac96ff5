/*
 * Runnable that holds one target object and an integer kind, and on run casts the target to the
 * type that kind expects and performs one step. That step is clearing the keyboard's connecting
 * flag after a delay, refreshing a button layout, toggling a panel divider, reacting to a
 * connection event with toasts and dialog dismissals, dismissing a connect dialog, or starting a
 * LAN server. The kind must match the target's type, or the cast throws ClassCastException.
 */
package keyboard;

import android.content.Context;
import android.vendor.pogo.PogoKeyboardControl;

import androidx.preference.PreferenceFragmentCompat;

import com.garberex.appcompat.panel.COUIPanelContentLayout;
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;
import com.oplus.peldato.appcore.R;
import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity;


import app.button.layout.ResponsiveButtonLayout;
import app.dialog3.DialogUtil;
import app.dialog3.EventSubscriber;
import app.logging.ServiceLogger;
import app.wifi.WifiExtension;
import lan2.LanServer;
import nfc.listeners.ToastUtilKt;


public final class DeferredAction implements Runnable {
    /**
     * Selects the branch in run; only 0, 6, 11, 12, 13 and 14 do anything.
     */
    public final int kind;
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean visible = true;
        Object target = this.target;
        switch (kind) {
            case 0:
                PogoKeyboardControl pogoKeyboardControl = (PogoKeyboardControl) target;
                // Throws NullPointerException here if the target is null, before the two-second
                // wait starts.
                pogoKeyboardControl.getClass();
                try {
                    // Blocks whichever thread runs this for two seconds; an interrupt ends the
                    // wait early and the flag is still reset.
                    Thread.sleep(2000L);
                } catch (InterruptedException ignored) {
                }
                pogoKeyboardControl.connecting = Boolean.FALSE;
                return;
            case 6:
                ResponsiveButtonLayout responsiveButtonLayout = (ResponsiveButtonLayout) target;
                responsiveButtonLayout.refreshLayout();
                responsiveButtonLayout.updateButtons();
                return;
            case 11:
                FullScreenPanelFragment fullScreenPanelFragment = (FullScreenPanelFragment) target;
                int initialState = FullScreenPanelFragment.INITIAL_STATE;
                COUIPanelContentLayout draggableLinearLayout = fullScreenPanelFragment.getDraggableLinearLayout();
                PreferenceFragmentCompat preferenceFragmentCompat = fullScreenPanelFragment.operationInstructionsFragment;
                // The divider is only shown when the list can be scrolled in some direction
                if (!preferenceFragmentCompat.getListView().canScrollVertically(-1) && !preferenceFragmentCompat.getListView().canScrollVertically(1)) {
                    visible = false;
                }
                // Example: at the top of a list that can still scroll down, canScrollVertically(1)
                // is true, so visible stays true and the divider shows.
                draggableLinearLayout.setDividerVisibility(visible);
                return;
            case 12:
                EventSubscriber eventSubscriber = (EventSubscriber) target;
                boolean clickOpen = eventSubscriber.getClickOpen();
                kotlin.Lazy contextLazy = eventSubscriber.contextLazy;
                // With clickOpen set, the subscriber is marked unsubscribed and a toast is chosen;
                // otherwise it is marked subscribed and the connect dialog is dismissed.
                if (clickOpen) {
                    eventSubscriber.setSubscribed(false);
                    // A registered subscriber gets the bluetooth close toast once, then registered
                    // is cleared so the next such run falls through to the Wi-Fi check.
                    if (eventSubscriber.getRegistered()) {
                        ServiceLogger.logInfo("EventSubscriber", "subscribe show toast bluetooth is open");
                        ToastUtilKt.showToast((Context) contextLazy.getValue(), ((Context) contextLazy.getValue()).getString(R.string.nfc_bluetooth_close_dialog_toast));
                        eventSubscriber.setRegistered(false);
                        return;
                    }
                    contextLazy.getValue();
                    int toastRes;
                    // Connected and enabled gives the bluetooth close toast; connected but not
                    // enabled gives the connect error toast; not connected gives the bluetooth
                    // close toast.
                    if (WifiExtension.isWifiConnected() && WifiExtension.isWifiEnabled()) {
                        toastRes = R.string.nfc_bluetooth_close_dialog_toast;
                    } else {
                        contextLazy.getValue();
                        toastRes = WifiExtension.isWifiConnected() ? R.string.nfc_connect_error_dialog_toast
                                : R.string.nfc_bluetooth_close_dialog_toast;
                    }
                    ToastUtilKt.showToast((Context) contextLazy.getValue(), ((Context) contextLazy.getValue()).getString(toastRes));
                    return;
                }
                eventSubscriber.setSubscribed(true);
                DialogUtil.dismissConnectDialog();
                contextLazy.getValue();
                // The bluetooth dialog is dismissed only while Wi-Fi is connected; otherwise only
                // the connect dialog was dismissed.
                if (WifiExtension.isWifiConnected()) {
                    DialogUtil.dismissBluetoothDialog();
                    return;
                }
                return;
            case 13:
                DeviceConnectDialogActivity deviceConnectDialogActivity = (DeviceConnectDialogActivity) target;
                int defaultValue = DeviceConnectDialogActivity.DEFAULT_VALUE;
                deviceConnectDialogActivity.dismissDialog();
                return;
            case 14:
                ((LanServer) target).startLanServer("deferred");
                return;
            // Every kind not listed above does nothing.
            default:
                return;
        }
    }
}
