/*
 * Shows a device-connect confirmation as a bottom sheet and moves it through allow, connecting,
 * failed and success pages. onCreate reads the view data and the starting state from the intent.
 * It then passes a local IPC binder to the client binder it was given, builds and sizes the sheet,
 * and registers two receivers. State changes come from ConnectReceiver broadcasts or from system
 * close-dialog broadcasts. All of them go through switchView, which rebuilds the container and
 * owns the 20-step allow countdown and the 21 s connecting timeout on the main-looper handler.
 * Configuration changes resize the sheet and rebuild the current page.
 */
package com.oplus.pantaconnect.appcore.connect.ui;

import state.AllowConnectState;
import state.ConnectFailedState;
import state.ConnectedSuccessState;
import state.ConnectingState;
import connectdialog.DismissListener;
import connectdialog.FoldStateObserver;
import connectdialog.HideDialogRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.oplus.pantaconnect.appcore.R;
import com.oplus.peldato.appcore.base.DialogCloseBaseActivity;
import com.oplus.peldato.appcore.connect.ui.view.AllowConnectView;
import com.oplus.peldato.appcore.connect.ui.view.ConnectFailedView;
import com.oplus.peldato.appcore.connect.ui.view.ConnectedSuccessView;
import com.oplus.peldato.appcore.connect.ui.view.ConnectingView;
import com.oplus.pantaconnect.appcore.connect.ui.viewModel.ConnectDialogViewModel;
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface;
import com.oplus.pantaconnect.appcore.ipc.IpcInterface;
import com.oplus.peldato.model.ConnectViewData;

import keyboard.DeferredAction;
import app.codec.CommonUtils;
import app.device6.DeviceImageUtils;
import app.device6.DeviceInfoUtil;
import app.device6.DisplaySizeUtil;
import app.device6.UiIpcBroadcastUtil;
import app.discovery.DiscoveryDialogController;
import fold.FoldManager;
import fold.UiConfig.FoldState;
import nfc.listeners.KeyListener;
import log2.UiLog;
import ipc2.InterProcessorPool;
import app.connect.control.ConnectController;
import app.connect.dialog.ConnectRequestCoroutine;
import resizer.ActivityResizer;
import app.util2.ConnectRequestResult;
import state.ConnectState;
import app.statistics2.ConnectClickAction;
import app.statistics2.DialogStatistics;

public class DeviceConnectDialogActivity extends DialogCloseBaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public COUIBottomSheetDialog mConnectDialog;
    public Context mContext;
    public ViewGroup mDeviceConnectContainer;

    public AllowConnectView mAllowConnectView;
    public ConnectingView mConnectingView;
    public ConnectedSuccessView mConnectSuccessView;
    public ConnectFailedView mConnectFailedView;
    public Handler mHandler;
    /**
     * Starting page. onCreate overwrites it with the state whose code matches the intent, and that
     * is null when no code matches.
     */
    public ConnectState connectState = ConnectState.ALLOW_CONNECT;
    public ConnectViewData viewData;
    /**
     * Wall-clock ms when the sheet was shown. startCountdown subtracts it to report how long the
     * allow page stayed up before timing out.
     */
    public long startTime;
    /**
     * Set by a dialog_dismiss broadcast just before dismissing. While it is true, connect_fail no
     * longer sends a time-out conclusion.
     */
    public boolean doDismiss = false;
    /** Set once the user taps allow or cancel on the allow page. */
    public boolean userResponded = false;
    /**
     * Seconds left on the allow page. switchView sets 20 on a fresh allow page and 0 on any other
     * page, and dismissDialog zeroes it.
     */
    public int countdown = 20;
    /**
     * True only between a configuration change on the allow page and the next switchView. That
     * call then keeps the running countdown instead of restarting it, and clears the flag.
     */
    public boolean isConfigChanges = false;
    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public FoldState mFoldStatus = FoldState.UNKNOWN;
    public ConnectReceiver mReceiver;

    /**
     * IPC接口调用
     */
    public ConnectDialogViewModel mConnectDialogViewModel = null;
    /**
     * Last seen mobile country and network codes, -1 until onCreate reads them.
     * onConfigurationChanged compares against them to tell a code change from a layout change.
     */
    public int mmcc = -1;
    public int mmnc = -1;

    @Override
    public final boolean shouldListenScreenOff() {
        return true;
    }

    @Override
    public final boolean shouldListenCall() {
        return true;
    }

    @Override
    public final boolean shouldListenBtOff() {
        return false;
    }

    @Override
    public final void onCloseRequested() {
        // Runs on the main-looper handler created in onCreate, so this must not be called before
        // onCreate. Dismissing before finishing lets the client be notified while the sheet still
        // shows.
        mHandler.post(() -> {
            dismissDialog();
            finish();
        });
    }

    /**
     * Posted 21 s after entering the connecting page. Every switchView removes it first, so it
     * only fires when no state change happens in that window.
     */
    public final ConnectTimeoutRunnable connectTimeoutRunnable = new ConnectTimeoutRunnable();
    /**
     * Tick for the allow-page countdown. It is kept in a field so that switchView, dismissDialog
     * and onDestroy can remove the same instance.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public final void run() {
            startCountdown();
        }
    };
    public final FoldStateObserver mFoldStateObserver = new FoldStateObserver(this);
    /**
     * Handles the system close-dialogs broadcast, but only for the home key and recent-apps
     * reasons and only while the sheet shows. On the allow page the request is reported as
     * rejected and the sheet closes. While connecting, the sheet is hidden with a toast instead of
     * closed. Any other page just closes.
     */
    public BroadcastReceiver mReceiver2 = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UiLog.logDebugTagged("DeviceConnectDialogActivity", "mReceiver , action = "
                    + action);
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra("reason");
                UiLog.logDebugTagged("DeviceConnectDialogActivity", "mReceiver , reason = "
                        + reason);
                if (reason == null || (!reason.equals("homekey")
                        && !reason.equals("recentapps"))) {
                    return;
                }
                if (DeviceConnectDialogActivity.this.mConnectDialog != null
                        && DeviceConnectDialogActivity.this.mConnectDialog.isShowing()) {
                    if (DeviceConnectDialogActivity.this.connectState != null) {
                        if (DeviceConnectDialogActivity.this.connectState == ConnectState.ALLOW_CONNECT) {
                            if (DeviceConnectDialogActivity.this.viewData != null) {
                                UiIpcBroadcastUtil.sendConnectConclusion(DeviceConnectDialogActivity.this.mContext, DeviceConnectDialogActivity.this.viewData, ConnectRequestResult.CONNECT_REQUEST_RESULT_REJECTED);
                            }
                            DeviceConnectDialogActivity.this.dismissDialog();
                        } else if (DeviceConnectDialogActivity.this.connectState == ConnectState.CONNECTING) {
                            DeviceConnectDialogActivity.hideDialogAfterConnecting(DeviceConnectDialogActivity.this);
                        } else {
                            DeviceConnectDialogActivity.this.dismissDialog();
                        }
                    }
                }
            }
        }
    };

    /**
     * The state is stored before any check, so a null or container-less call still changes
     * connectState. Every call cancels the pending connect timeout. Leaving the allow page stops
     * the countdown, and a fresh allow page resets it to 20. After a configuration change the
     * countdown value and its pending tick are left alone, so the ticking carries on into the new
     * view.
     */
    public final void switchView(final ConnectState connectState) {
        this.connectState = connectState;
        UiLog.logInfoTagged("DeviceConnectDialogActivity",
                "changeViewSwitch: " + connectState);
        if (mDeviceConnectContainer == null) {
            UiLog.logDebugTagged("DeviceConnectDialogActivity", "mDeviceConnectContainer is null");
            return;
        }

        // 取消已有的超时
        mHandler.removeCallbacks(connectTimeoutRunnable);
        // 邻接视图的重新设定倒计时
        if (connectState != ConnectState.ALLOW_CONNECT) {
            countdown = 0;
            mHandler.removeCallbacks(countdownRunnable);
        } else if (!isConfigChanges) {
            countdown = 20;
            mHandler.removeCallbacks(countdownRunnable);
        }

        if (connectState == null) {
            UiLog.logDebugTagged("DeviceConnectDialogActivity",
                    "changeViewSwitch connectState error, connectState = null");
            return;
        }

        switch (connectState) {
            case ALLOW_CONNECT:
                // Each page is a new view object, and the old one is removed first. startCountdown
                // always writes to the current mAllowConnectView, so a tick posted before a
                // rebuild updates the new view.
                mDeviceConnectContainer.removeAllViews();
                mAllowConnectView = new AllowConnectView(this);
                mAllowConnectView.setDeviceInfoWrapper(viewData);
                mAllowConnectView.setAllowPageCallback(new AllowConnectState(this));
                UiLog.logInfoTagged("DeviceConnectDialogActivity",
                        "isConfigChanges : " + isConfigChanges);
                // On a fresh entry the first startCountdown shows 20 and posts the next tick.
                // After a rotation with countdown at 12, the new view shows 12 and the tick
                // already posted continues from there.
                if (!isConfigChanges) {
                    startCountdown();
                } else {
                    mAllowConnectView.showCountdown(countdown);
                }
                mDeviceConnectContainer.addView(mAllowConnectView);
                isConfigChanges = false;
                break;
            case CONNECTING:
                mDeviceConnectContainer.removeAllViews();
                mConnectingView = new ConnectingView(this);
                mConnectingView.setConnectingPageCallback(new ConnectingState(this));
                // 超时提示
                mHandler.postDelayed(connectTimeoutRunnable, 21000L);
                mDeviceConnectContainer.addView(mConnectingView);
                break;
            case CONNECT_FAILED:
                UiLog.logDebugTagged("DeviceConnectDialogActivity", "connectFailState");
                mDeviceConnectContainer.removeAllViews();
                mConnectFailedView = new ConnectFailedView(this);
                mConnectFailedView.setConnectFailedPageCallback(new ConnectFailedState(this));
                mDeviceConnectContainer.addView(mConnectFailedView);
                break;
            case CONNECT_SUCCESS:
                mDeviceConnectContainer.removeAllViews();
                mConnectSuccessView = new ConnectedSuccessView(this);
                mConnectSuccessView.setConnectedSuccessPageCallback(new ConnectedSuccessState(this));
                mDeviceConnectContainer.addView(mConnectSuccessView);
                if (mHandler != null) {
                    // The success page schedules a deferred action 2000 ms later, but only when
                    // the handler exists.
                    mHandler.postDelayed(new DeferredAction(this, 13),
                            2000L);
                }
                break;
            default:
                UiLog.logDebugTagged("DeviceConnectDialogActivity",
                        "changeViewSwitch connectState error, connectState = " + connectState);
                break;
        }

        // 按钮点击状态的重置
        if (connectState != null) {
            switch (connectState) {
                case ALLOW_CONNECT:
                    if (mAllowConnectView != null && mAllowConnectView.cancelButton != null) {
                        mAllowConnectView.cancelButton.e();
                    }
                    break;
                case CONNECT_FAILED:
                    if (mConnectFailedView != null
                            && mConnectFailedView.failedCancelButton != null) {
                        mConnectFailedView.failedCancelButton.e();
                    }
                    break;
                case CONNECTING:
                    if (mConnectingView != null
                            && mConnectingView.backgroundConnectButton != null) {
                        mConnectingView.backgroundConnectButton.e();
                    }
                    break;
                case CONNECT_SUCCESS:
                    if (mConnectSuccessView != null
                            && mConnectSuccessView.successButton != null) {
                        mConnectSuccessView.successButton.e();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used while connecting instead of closing. It shows a connecting toast, records the hidden
     * state in CommonUtils, tells the main process through a bundle flag, and posts
     * HideDialogRunnable 200 ms later. It needs mHandler, so only call it after onCreate.
     */
    public static void hideDialogAfterConnecting(DeviceConnectDialogActivity activity) {
        Resources resources = activity.getResources();
        Toast.makeText(activity, resources.getString(R.string.connecting), Toast.LENGTH_SHORT).show();
        UiLog.logInfoTagged("UiStateHolder", "setHideState true");
        CommonUtils.isDialogHidden = true;
        Context applicationContext = activity.getApplicationContext();
        UiLog.logDebugTagged("UiIpcBroadCastUtil", "setDialogHide, isHide=true");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ui_cmd_parameter_dialog_hide", true);
        UiIpcBroadcastUtil.sendToMainProcess(applicationContext, 4, bundle);
        activity.mHandler.postDelayed(new HideDialogRunnable(activity), 200L);
    }

    public final void dismissDialog() {
        // Only a showing sheet notifies the client through the view model's coroutine and is then
        // dropped. mConnectDialog becomes null, so later calls skip this block and later sizing or
        // refresh code must check for null.
        if (mConnectDialog != null && mConnectDialog.isShowing()) {
            // 通知客户端弹窗消失了
            ConnectDialogViewModel viewModel = mConnectDialogViewModel;
            Bundle bundle = new Bundle();
            bundle.putBoolean("client_data", true);
            UiLog.logDebugTagged("ConnectDialogViewModel", "request client");
            new ConnectRequestCoroutine(viewModel, "CONNECT_DIALOG_NOTIFY_CLIENT_METHOD", "Discovery_Dialog_Allow", "", bundle)
                    .launchIn(ViewModelKt.getViewModelScope(viewModel));
            mConnectDialog.dismiss();
            mConnectDialog = null;
            UiLog.logDebugTagged("DeviceConnectDialogActivity", "mConnectDialog dismiss");
        }
        // Always runs, even with no sheet, so any pending countdown tick is stopped and the value
        // zeroed.
        countdown = 0;
        if (mHandler != null) {
            mHandler.removeCallbacks(countdownRunnable);
        }
    }

    /** Closes the sheet (notifying the client while it shows) and ends the activity. */
    public final void finishDialog() {
        dismissDialog();
        finish();
    }

    /**
     * Tablets get the medium-large width. Fold devices with display remap disabled get the small
     * width. Otherwise FOLD gives small, UNFOLD gives medium-large, and any other fold state
     * leaves the width as it was. Other devices get small. Needs a non-null mConnectDialog.
     */
    public final void updateDialogSize() {
        if (DeviceInfoUtil.isPad()) {
            setMediumLargeDialogSize();
        } else if (DeviceInfoUtil.isFoldDevice()) {
            if (DeviceInfoUtil.isFoldRemapDisplayDisabled()) {
                // 折叠屏禁用了remap的情况，则按小窗处理
                setSmallDialogSize();
            } else {
                if (this.mFoldStatus == FoldState.FOLD) {
                    setSmallDialogSize();
                } else if (this.mFoldStatus == FoldState.UNFOLD) {
                    setMediumLargeDialogSize();
                }
            }

        } else {
            setSmallDialogSize();
        }
    }

    public final void setMediumLargeDialogSize() {
        UiLog.logDebugTagged("DeviceConnectDialogActivity",
                "setMediumAndLargeDialogSize, orientation=" + orientation + ", status=" + mFoldStatus);
        // 418 scaled-density units rounded to pixels. At a scaledDensity of 3.0 that is 1254 +
        // 0.5, cast to 1254 px.
        mConnectDialog.setWidth((int) ((getApplicationContext().getResources().getDisplayMetrics().scaledDensity * 418.0f) + 0.5f));
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A change in mobile country or network code only updates the stored codes and returns. It
        // does not resize or rebuild the page, even if other fields changed in the same event.
        if (mmcc != configuration.mcc || mmnc != configuration.mnc) {
            mmcc = configuration.mcc;
            mmnc = configuration.mnc;
            UiLog.logDebugTagged("DeviceConnectDialogActivity", "onConfigurationChanged mcc or mnc changed, no update");
            return;
        }
        FoldManager.getInstance(this).updateConfig(configuration);
        UiLog.logDebugTagged("DeviceConnectDialogActivity",
                "onConfigurationChanged " + configuration.orientation);
        // 折叠屏需要全局根据显示模式不同设定不同的鲁班系数
        DisplaySizeUtil.applyDisplayDensity(this);

        // The flag lets the rebuild below keep the countdown instead of restarting it at 20. Other
        // pages have no countdown to keep.
        if (connectState == ConnectState.ALLOW_CONNECT) {
            isConfigChanges = true;
        }
        this.orientation = configuration.orientation;
        if (mConnectDialog == null) {
            UiLog.logDebugTagged("DeviceConnectDialogActivity", "onConfigurationChanged mConnectDialog is null");
            return;
        }
        // The sheet is sized and refreshed before switchView rebuilds the current page inside it.
        updateDialogSize();
        mConnectDialog.refresh();
        switchView(connectState);
    }

    public final void setSmallDialogSize() {
        UiLog.logDebugTagged("DeviceConnectDialogActivity",
                "setSmallDialogSize, orientation=" + orientation + ", status=" + mFoldStatus);
        // Landscape uses 562 scaled-density units, e.g. 562 × 3.0 + 0.5 cast to 1686 px. Portrait
        // passes -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, rather than a pixel width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mConnectDialog.setWidth((int) ((getApplicationContext().getResources().getDisplayMetrics().scaledDensity * 562.0f) + 0.5f));
        } else {
            mConnectDialog.setWidth(-1);
        }
    }

    /**
     * Shows the value, decrements, and reschedules itself every 1000 ms. From 20 it shows 20 down
     * to 1 over 20 s. The next call sees 0, uploads the timeout statistic with the milliseconds
     * since startTime, and resets to 20. The statistic is skipped when viewData is null.
     */
    public final void startCountdown() {
        UiLog.logDebugTagged("DeviceConnectDialogActivity", "updateAllowConnectCountdown");
        if (countdown <= 0) {
            if (viewData != null) {
                DialogStatistics.uploadConnectConfirmDisplayEvent(ConnectClickAction.CLICK_TIME_OUT,
                        viewData.deviceType, System.currentTimeMillis() - startTime);
            }
            countdown = 20;
            return;
        }
        // mAllowConnectView must exist. Ticks are removed whenever the allow page is left, the
        // sheet is dismissed or the activity is destroyed.
        mAllowConnectView.showCountdown(countdown);
        countdown--;
        mHandler.postDelayed(countdownRunnable, 1000L);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UiLog.logInfoTagged("DeviceConnectDialogActivity", "onCreate");
        // 初始化 鲁班逻辑
        ActivityResizer.Holder.INSTANCE.init(this);

        DisplaySizeUtil.applyDisplayDensity(this);
        // 设置窗口属性
        Window window = getWindow();
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(0);
        window.setFlags(512, 512);
        window.getDecorView().setSystemUiVisibility(5376);

        // Baseline codes, so the first configuration change is judged against the launch
        // configuration.
        mmcc = getResources().getConfiguration().mcc;
        mmnc = getResources().getConfiguration().mnc;

        // 初始化参数
        this.mContext = getApplicationContext();
        this.mHandler = new Handler(Looper.getMainLooper());

        // A missing bundle, missing view data or parse exception leaves connectState at its
        // ALLOW_CONNECT default and viewData null.
        Bundle extraBundle = getIntent().getBundleExtra("intent_bundle");
        if (extraBundle == null) {
            UiLog.logErrorTagged("DeviceConnectDialogActivity",
                    "parseData failed, extraBundle is null");
        } else {
            try {
                this.viewData = extraBundle.getParcelable("base_view_data");
                // The state code defaults to 0 when absent. The loop picks the first ConnectState
                // whose code matches. With no match connectState becomes null, so switchView later
                // returns before adding any page.
                int stateCode = extraBundle.getInt("base_view_data_state", 0);
                if (viewData == null) {
                    UiLog.logErrorTagged("DeviceConnectDialogActivity", "parseData failed, mInternalDevice is null");
                } else {
                    DeviceImageUtils.connectViewData = viewData;
                    ConnectState parsedState = null;
                    for (ConnectState candidate : ConnectState.values()) {
                        if (candidate.code == stateCode) {
                            parsedState = candidate;
                            break;
                        }
                    }
                    connectState = parsedState;
                    UiLog.logInfoTagged("DeviceConnectDialogActivity",
                            "parseData, dataDevice success: " + viewData.deviceName);
                }
            } catch (Exception e) {
                UiLog.logErrorTagged("DeviceConnectDialogActivity", "parseData exception");
            }
        }

        orientation = getResources().getConfiguration().orientation;
        mFoldStatus = FoldManager.getInstance(this).getState().getValue();

        // Obtained through ViewModelProvider with this activity as owner, so a recreated activity
        // gets the same instance back.
        mConnectDialogViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(ConnectDialogViewModel.class);
        // The IPC handshake runs only on a fresh start and is skipped when restoring from saved
        // state.
        if (bundle == null) {
            Bundle extras = this.getIntent().getBundleExtra("intent_bundle");
            if (extras == null) {
                extras = new Bundle();
            }
            ConnectDialogViewModel viewModel = mConnectDialogViewModel;
            UiLog.logDebugTagged("ConnectDialogViewModel", "initIpc");
            IBinder binder = extras.getBinder("intent_binder");
            boolean ipcResult = false;
            // The handshake registers the dialog processor and wraps the client binder. It creates
            // the local IpcInterface only once and sends its binder to the client under the
            // register method.
            if (binder != null) {
                InterProcessorPool.register(viewModel.dialogProcessor);
                IInnerIpcInterface clientInterface = IInnerIpcInterface.Stub.asInterface(binder);
                viewModel.innerIpcInterface = clientInterface;
                try {
                    if (clientInterface != null) {
                        Bundle binderBundle = new Bundle();
                        if (viewModel.ipcInterface == null) {
                            viewModel.ipcInterface = new IpcInterface();
                        }
                        IInterface localInterface = viewModel.ipcInterface;
                        binderBundle.putBinder("intent_binder", localInterface != null ? localInterface.asBinder() : null);
                        clientInterface.request("CONNECT_DIALOG_NOTIFY_CLIENT_METHOD",
                                "register_connect_confirm_dialog_ipc_interface", "", binderBundle);
                        ipcResult = true;
                    } else {
                        UiLog.logErrorTagged("ConnectDialogViewModel", "connectDialogNotifyClientIpcInterface is null");
                    }
                } catch (RemoteException e) {
                    UiLog.logErrorTagged("ConnectDialogViewModel", "request Client IPC exception: " + e);
                }
            }
            // Any failure (no binder, no client interface, RemoteException) finishes the activity.
            // finish() does not return from onCreate, so the rest of the method still builds and
            // shows the sheet.
            if (!ipcResult) {
                UiLog.logErrorTagged("DeviceConnectDialogActivity", "IPC error, not show dialog");
                finish();
            }
        }

        UiLog.logDebugTagged("DeviceConnectDialogActivity", "initDialog");
        // The container and the sheet are created only when absent, and the sheet's window type is
        // set when it is created.
        if (mDeviceConnectContainer == null) {
            mDeviceConnectContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.device_connect_layout, null);
        }
        if (mConnectDialog == null) {
            mConnectDialog = new COUIBottomSheetDialog(this, com.support.panel.R.style.COUIFitContentBottomSheetDialog);
            mConnectDialog.getWindow().setType(2038);
        }

        // Only fold devices observe fold state. Elsewhere mFoldStatus keeps the value read above.
        if (DeviceInfoUtil.isFoldDevice()) {
            FoldManager.getInstance(this).getState().observe(this, mFoldStateObserver);
        }

        mConnectDialog.setCanceledOnTouchOutside(false);
        mConnectDialog.setCanPullUp(false);
        // Runs before setContentView, so the container already holds the first page when attached.
        // It also starts the allow countdown before show and before startTime is set.
        switchView(connectState);

        this.mConnectDialog.setContentView(mDeviceConnectContainer);

        mConnectDialog.getBehavior().setDraggable(false);
        mConnectDialog.getDragableLinearLayout().getDragView().setVisibility(View.INVISIBLE);
        mConnectDialog.setOnKeyListener(new KeyListener(this, 2));
        // The drag handle is first made invisible, then set to GONE when the layout and handle
        // exist.
        if (mConnectDialog.getDragableLinearLayout() != null && mConnectDialog.getDragableLinearLayout().getDragView() != null) {
            mConnectDialog.getDragableLinearLayout().getDragView().setVisibility(View.GONE);
        }

        updateDialogSize();
        mConnectDialog.setOnDismissListener(new DismissListener(this));
        mConnectDialog.show();

        UiLog.logInfoTagged("UiStateHolder", "setShowingState true");
        // The shared flag is cleared again in onDestroy. startTime is the base for the countdown
        // timeout statistic.
        CommonUtils.isDialogShowing = true;
        startTime = System.currentTimeMillis();

        UiLog.logInfoTagged("UiIpcBroadCastUtil", "notifyDiscoveryDialogDisable");
        // Marks the controller's delegate as not showing while this sheet is up. onDestroy sets it
        // back to true.
        ConnectController remoteCaller = ((DiscoveryDialogController) UiIpcBroadcastUtil.uiServiceLazy.getValue()).delegate;
        if (remoteCaller != null) {
            remoteCaller.setShowing(false);
        }

        IntentFilter filter = new IntentFilter(
                "android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The close-dialogs broadcast is a platform action, so this receiver is exported. The
        // state receiver below is not exported and handles only the five listed actions.
        registerReceiver(mReceiver2, filter, Context.RECEIVER_EXPORTED);

        if (mReceiver == null) {
            mReceiver = new ConnectReceiver();
        }
        final IntentFilter filter2 = new IntentFilter();
        filter2.addAction("allow_connect");
        filter2.addAction("connect_fail");
        filter2.addAction("connect_success");
        filter2.addAction("dialog_dismiss");
        filter2.addAction("dialog_hide");
        ContextCompat.registerReceiver(
                this,
                mReceiver,
                filter2,
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public final void onDestroy() {
        // Mirrors onCreate. It clears the showing flag, sets the delegate back to showing and
        // closes the sheet. It then removes every callback on the main-looper handler, including
        // countdown ticks, the connect timeout, the deferred success action and the delayed hide.
        super.onDestroy();
        UiLog.logInfoTagged("UiStateHolder", "setShowingState false");
        CommonUtils.isDialogShowing = false;
        UiLog.logInfoTagged("UiIpcBroadCastUtil", "notificationScanDialogEnable");
        ConnectController remoteCaller = ((DiscoveryDialogController) UiIpcBroadcastUtil.uiServiceLazy.getValue()).delegate;
        if (remoteCaller != null) {
            remoteCaller.setShowing(true);
        }
        dismissDialog();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // mReceiver2 is nulled after unregistering, so a repeated call skips it.
        if (mReceiver2 != null) {
            unregisterReceiver(mReceiver2);
            mReceiver2 = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    //通知接收
    public final class ConnectReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // allow_connect replaces viewData and shows the allow page even when the sheet is not
            // showing. Success and failure switch pages only while the sheet shows.
            String action = intent.getAction();
            UiLog.logInfoTagged("DeviceConnectDialogActivity", "ConnectReceiver action " + action);
            switch (action) {
                case "allow_connect": {
                    Bundle extraBundle = intent.getBundleExtra("connect_intent_bundle");
                    if (extraBundle == null) {
                        UiLog.logErrorTagged("DeviceConnectDialogActivity",
                                "getBundleExtra failed, bundleExtra is null");
                        return;
                    }
                    // The new view data is read before switchView, so the rebuilt allow page uses
                    // it. A broadcast with no bundle is ignored.
                    viewData = extraBundle.getParcelable("connect_view_data");
                    switchView(ConnectState.ALLOW_CONNECT);
                    break;
                }
                case "connect_success": {
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        switchView(ConnectState.CONNECT_SUCCESS);
                    }
                    break;
                }
                case "connect_fail": {
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        switchView(ConnectState.CONNECT_FAILED);
                        // A failure while the sheet shows is reported to the client as a time-out,
                        // unless a dismiss was requested.
                        if (!doDismiss) {
                            UiIpcBroadcastUtil.sendConnectConclusion(mContext, viewData,
                                    ConnectRequestResult.CONNECT_REQUEST_RESULT_TIME_OUT);
                        }
                    }
                    break;
                }
                case "dialog_dismiss": {
                    if (mConnectDialog != null && mConnectDialog.isShowing()) {
                        // 如果在连接中，则弹出提示，并隐藏
                        if (connectState == ConnectState.CONNECTING) {
                            hideDialogAfterConnecting(DeviceConnectDialogActivity.this);
                        } else {
                            doDismiss = true;
                            dismissDialog();
                        }
                    }
                    break;
                }
                case "dialog_hide": {
                    // dismissDialog checks for a showing sheet itself and always stops the
                    // countdown.
                    dismissDialog();
                    break;
                }
                default:
                    break;

            }
        }
    }

}
