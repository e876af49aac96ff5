/*
 * Click listener shared by three dialogs, chosen by kind, with target cast to the type each branch
 * needs. Kind 0 is the strengthen dialog's cancel button: it reports onCancel and clears
 * DialogUtil.strengthenDialog. Kind 1 confirms a WLAN and location request on a DialogActivity.
 * Any other kind records privacy consent on a PermissionUpdateActivity, forwards any discovery
 * data packed in its intent, then closes it.
 */
package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;

import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity;
import com.oplus.pantaconnect.appcore.devicediscovery.ui.WifiStateReceiver;
import com.oplus.pantaconnect.appcore.permission.ui.PermissionUpdateActivity;
import app.di3.ServiceContainer;

import app.codec.CommonUtils;
import app.connect.DiscoveryResult;
import app.device6.CaltaVoDeviceMapper;
import app.discovery.DiscoveryDialogController;
import app.wifi.WifiExtension;
import discoverydata.CaltaVoViewData;
import kotlin.Lazy;
import kotlin.Unit;
import log2.UiLog;
import peldato.config.SupportedLinkReader;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public PermissionDialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                DialogUtil.DialogCallback dialogCallback = (DialogUtil.DialogCallback) this.target;
                // A null callback is tolerated here, and the dismissal comes after the callback,
                // the reverse of the connect dialog's cancel path.
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
                if (DialogUtil.strengthenDialog != null) {
                    DialogUtil.strengthenDialog.dismiss();
                    DialogUtil.strengthenDialog = null;
                    return;
                }
                return;
            case 1:
                DialogActivity dialogActivity = (DialogActivity) this.target;
                int i = DialogActivity.defaultValue;
                UiLog.logInfoTagged("DialogActivity", "positiveButtonListener click");
                dialogActivity.getBaseContext();
                // When Wi-Fi is already connected, the view model is told at once. Otherwise a
                // receiver for the Wi-Fi state broadcast is registered before enabling, so the
                // change caused by the request is not missed, and the view model is not called
                // here.
                if (WifiExtension.isWifiConnected()) {
                    WifiExtension.enableWifiAndLocation(dialogActivity.getBaseContext());
                    dialogActivity.getDialogViewModel().onWlanLocationConfirm();
                } else {
                    dialogActivity.wifiStateReceiver = new WifiStateReceiver(dialogActivity);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                    dialogActivity.registerReceiver(dialogActivity.wifiStateReceiver, intentFilter, 2);
                    WifiExtension.enableWifiAndLocation(dialogActivity.getBaseContext());
                }
                // wlan_remind stores needsInit in device protected storage on both paths.
                dialogActivity.createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", Context.MODE_PRIVATE).edit().putBoolean("wlan_remind", dialogActivity.needsInit).apply();
                return;
            default:
                PermissionUpdateActivity permissionUpdateActivity = (PermissionUpdateActivity) this.target;
                int i2 = PermissionUpdateActivity.DEFAULT_FLAGS;
                Lazy<SupportedLinkReader> lazy = CommonUtils.lazyInit(() -> ServiceContainer.INSTANCE.resolve(SupportedLinkReader.class));
                if (((SupportedLinkReader) lazy.getValue()).delegate != null) {
                    Unit unused = Unit.INSTANCE;
                }
                UiLog.logDebugTagged("PermissionUpdateActivity", "privacyStatus:" + ((SupportedLinkReader) lazy.getValue()).hasDelegate());
                // Consent is reported before the intent bundle is read, so it is recorded even
                // when no data follows or parsing fails.
                permissionUpdateActivity.reportPrivacyAgree(true);
                // unit stays null only when there is no bundle or no privacy_view_data bytes,
                // which is what triggers the "bundle is null" log; a parse failure still sets it.
                Unit unit = null;
                if (permissionUpdateActivity.getIntentBundle() != null) {
                    byte[] byteArray = permissionUpdateActivity.getIntentBundle().getByteArray("privacy_view_data");
                    if (byteArray != null) {
                        CaltaVoViewData caltaVoViewData = null;
                        try {
                            // The bytes are parsed as a DiscoveryResult, mapped to view data and
                            // passed to the discovery dialog controller's handleCommand.
                            caltaVoViewData = CaltaVoDeviceMapper.buildDeviceInfo(DiscoveryResult.parseFrom(byteArray));
                            UiLog.logDebugTagged("PermissionUpdateActivity", "caltaVoViewData: " + caltaVoViewData);
                            CommonUtils.lazyInit(() -> ServiceContainer.INSTANCE.resolve(DiscoveryDialogController.class)).getValue().handleCommand(caltaVoViewData);
                            unit = Unit.INSTANCE;
                        } catch (Exception | Error e) {
                            UiLog.logErrorTagged("PermissionUpdateActivity", "parse privacy view data error: " + e.getMessage());
                            unit = Unit.INSTANCE;
                        }
                    }
                }
                if (unit == null) {
                    UiLog.logDebugTagged("PermissionUpdateActivity", "bundle is null");
                }
                // The activity is closed on every path of this branch.
                permissionUpdateActivity.finishDialog();
                return;
        }
    }
}
