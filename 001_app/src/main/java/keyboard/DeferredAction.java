package keyboard;

import android.content.Context;
import android.vendor.pogo.PogoKeyboardControl;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.QueryInterceptorStatement;
import androidx.room.RoomTrackingLiveData;

import com.garberex.appcompat.panel.COUIPanelContentLayout;
import com.garberex.appcompat.stepper.COUIStepperView;
import com.heytap.accessory.BaseAdapter;
import com.heytap.accessory.file.FileTransfer;
import com.oplus.anim.o_2;
import com.oplus.anim.q_2;
import com.oplus.anim.r_2;
import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;
import com.oplus.peldato.appcore.R$string;
import com.oplus.peldato.appcore.connect.ui.DeviceConnectDialogActivity;
import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.data.CommonBean;
import com.oplus.tblplayer.TBLLoadControl;

import java.util.ArrayList;
import java.util.Iterator;

import animlog.AnimationLogger;
import app.button.layout.ResponsiveButtonLayout;
import app.dialog3.DialogUtil;
import app.dialog3.EventSubscriber;
import app.logging.ServiceLogger;
import app.wifi.WifiExtension;
import lan2.LanSeeker;
import nfc.listeners.ToastUtilKt;

import p00.j_2;

import stepper.StepperCounter;

/**
 * Each kind casts target to one fixed type, so a mismatched target makes run throw
 * ClassCastException.
 */
public final class DeferredAction implements Runnable {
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
                // Throws NullPointerException here when target is null, before the wait.
                pogoKeyboardControl.getClass();
                try {
                    // Blocks the calling thread for two seconds, so this must not run on the main
                    // thread; an interrupt only shortens the wait and connecting is still cleared.
                    Thread.sleep(2000L);
                } catch (InterruptedException ignored) {
                }
                pogoKeyboardControl.connecting = Boolean.FALSE;
                return;
            case 2:
                ContentLoadingProgressBar.b((ContentLoadingProgressBar) target);
                return;
            case 3:
                MultiInstanceInvalidationClient.b((MultiInstanceInvalidationClient) target);
                return;
            case 4:
                QueryInterceptorStatement.e((QueryInterceptorStatement) target);
                return;
            case 5:
                RoomTrackingLiveData.b((RoomTrackingLiveData) target);
                return;
            case 6:
                ResponsiveButtonLayout responsiveButtonLayout = (ResponsiveButtonLayout) target;
                responsiveButtonLayout.refreshLayout();
                responsiveButtonLayout.updateButtons();
                return;
            case 7:
                COUIStepperView stepperView = (COUIStepperView) target;
                int stepperState = COUIStepperView.j;
                stepperView.performHapticFeedback(308, 0);
                StepperCounter counter = stepperView.b;
                // Steps the counter down by one unit: value 10 with unit 2 becomes 8.
                counter.setValue(counter.value - stepperView.getUnit());
                return;
            case 8:
                BaseAdapter.a((BaseAdapter) target);
                return;
            case 9:
                FileTransfer.c((FileTransfer) target);
                return;
            case 10:
                r_2 task = (r_2) target;
                q_2 result = task.d;
                // Nothing is delivered while no result is set.
                if (result != null) {
                    Object value = result.a;
                    if (value != null) {
                        // Listeners are copied under the task lock, so a listener can add or
                        // remove listeners during delivery without a
                        // ConcurrentModificationException.
                        synchronized (task) {
                            Iterator iterator = new ArrayList(task.a).iterator();
                            while (iterator.hasNext()) {
                                ((o_2) iterator.next()).onResult(value);
                            }
                        }
                        return;
                    }
                    // A result without a value counts as a failure and goes only to the listeners
                    // in task.b.
                    Throwable error = result.b;
                    synchronized (task) {
                        ArrayList listeners = new ArrayList(task.b);
                        // With no failure listener the error is only logged, never thrown.
                        if (listeners.isEmpty()) {
                            AnimationLogger.warning("EffectiveAnimation encountered an error but no failure listener was added:", error);
                            return;
                        }
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            ((o_2) iterator.next()).onResult(error);
                        }
                        return;
                    }
                }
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
                draggableLinearLayout.setDividerVisibility(visible);
                return;
            case 12:
                EventSubscriber eventSubscriber = (EventSubscriber) target;
                boolean clickOpen = eventSubscriber.clickOpen;
                j_2 contextLazy = eventSubscriber.contextLazy;
                // The registered flag is consumed here, so the next run with clickOpen set takes
                // the Wi-Fi branch below.
                if (clickOpen) {
                    eventSubscriber.subscribed = false;
                    if (eventSubscriber.registered) {
                        ServiceLogger.logInfo("EventSubscriber", "subscribe show toast bluetooth is open");
                        ToastUtilKt.showToast((Context) contextLazy.getValue(), ((Context) contextLazy.getValue()).getString(R$string.nfc_bluetooth_close_dialog_toast));
                        eventSubscriber.registered = false;
                        return;
                    }
                    contextLazy.getValue();
                    int toastRes;
                    // The connect-error toast shows only when Wi-Fi is connected but not enabled;
                    // every other case shows the close toast.
                    if (WifiExtension.isWifiConnected() && WifiExtension.isWifiEnabled()) {
                        toastRes = R$string.nfc_bluetooth_close_dialog_toast;
                    } else {
                        contextLazy.getValue();
                        toastRes = WifiExtension.isWifiConnected() ? R$string.nfc_connect_error_dialog_toast
                                : R$string.nfc_bluetooth_close_dialog_toast;
                    }
                    ToastUtilKt.showToast((Context) contextLazy.getValue(), ((Context) contextLazy.getValue()).getString(toastRes));
                    return;
                }
                // When clickOpen is false, the Bluetooth dialog is dismissed only while Wi-Fi is
                // connected.
                eventSubscriber.subscribed = true;
                DialogUtil.dismissConnectDialog();
                contextLazy.getValue();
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
                ((LanSeeker) target).startServer();
                return;
            case 15:
                OplusTrack.d((CommonBean) target);
                return;
            // Every kind not listed above, including 1 and anything above 15, ends up here.
            default:
                TBLLoadControl.b((TBLLoadControl) target);
                return;
        }
    }
}
