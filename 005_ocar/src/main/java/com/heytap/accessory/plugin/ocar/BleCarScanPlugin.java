/*
 * Receives BLE scan results from a discovery host and forwards a strong enough one to a content
 * provider. The host passes each result in a Bundle, and parseScanResult applies a signal
 * threshold and a busy flag. launchCarLinkManager then hands the result to the provider through
 * ContentProvider call. Results passed directly as a ScanResult are ignored.
 */
package com.heytap.accessory.plugin.ocar;

import android.bluetooth.le.ScanResult;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;

public class BleCarScanPlugin extends DiscoveryPlugin {
    private static final String TAG = BleCarScanPlugin.class.getSimpleName();
    /**
     * Signal threshold in dBm, and the check is strictly greater: -79 is forwarded, while -80 or
     * -85 is dropped.
     */
    private static final int OCP_RSSI_STANDARD = -80;
    /**
     * True only while launchCarLinkManager is running. It is cleared on load, on unload and after
     * each provider call, so a result that arrives mid-call is dropped rather than sent twice.
     */
    private boolean mIsNotified = false;

    private static final String NOTIFY_CAR_FOUND = "notifyCarFound";
    private static final String EXTRA_KEY_SCAN_RESULT = "ocar_plugin_key_scan_result";
    private static final String PROVIDER_NAME_OPLUS_CAR_LAUNCHER = "com.oplus.ocarlinkmanager.core.CarWebBleProvider";


    public BleCarScanPlugin(Context context, Context pluginContext) {
        super(context, pluginContext);
        OCPLog.initLog(pluginContext);
        OCPLog.d(TAG, "Plugin constructed");
    }

    @Override
    public void onLoad() {
        OCPLog.d(TAG, "onLoad");
        mIsNotified = false;
    }

    @Override
    public void onUnload() {
        OCPLog.d(TAG, "onUnload");
        mIsNotified = false;
    }

    /**
     * Raw ScanResult input is not handled here and always answers false.
     */
    @Override
    public boolean shouldParseProtocol(ScanResult scanResult) {
        OCPLog.d(TAG, "in ScanResult : empty method");
        return false;
    }

    @Override
    public boolean shouldParseProtocol(Bundle bundle) {
        OCPLog.d(TAG, "in Bundle : parse Bundle");
        return parseScanResult(bundle);
    }

    /**
     * Reads the result stored under "plugin_scan_result". It returns true whether the result was
     * forwarded, rejected or missing.
     */
    private boolean parseScanResult(Bundle bundle) {
        ScanResult scanResult = bundle.getParcelable("plugin_scan_result");
        if (scanResult != null) {
            OCPLog.d(TAG, "scanResult.getRssi() : " + scanResult.getRssi());
            // For example, an RSSI of -70 with no call in progress sets the flag and forwards the
            // result, while -90 or a busy flag only logs and drops it.
            if (scanResult.getRssi() > OCP_RSSI_STANDARD && !mIsNotified) {
                mIsNotified = true;
                launchCarLinkManager(mHostContext, scanResult);
            } else {
                OCPLog.e(TAG, "over distance or in process, abandoned!");
            }
        } else {
            OCPLog.e(TAG, "scanResult is null, abandoned!");
        }
        return true;
    }

    /**
     * Resolves the provider authority first, so no call is made when nothing on the device
     * provides it.
     */
    private void launchCarLinkManager(Context context, ScanResult scanResult) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_KEY_SCAN_RESULT, scanResult);
        OCPLog.d(TAG, "provider authority = " + PROVIDER_NAME_OPLUS_CAR_LAUNCHER +
                ", method = " + NOTIFY_CAR_FOUND + ", bundle = " + bundle);
        ContentProviderClient client = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ProviderInfo providerInfo = packageManager.resolveContentProvider(PROVIDER_NAME_OPLUS_CAR_LAUNCHER,
                    PackageManager.GET_META_DATA);
            OCPLog.d(TAG, "query result : providerInfo " + providerInfo);
            if (providerInfo != null) {
                ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                // An unstable client means that if the provider's process dies, the failure comes
                // back here as an exception rather than taking this process down.
                client = contentResolver.acquireUnstableContentProviderClient(PROVIDER_NAME_OPLUS_CAR_LAUNCHER);
                if (client != null) {
                    Bundle res = client.call(NOTIFY_CAR_FOUND, null, bundle);
                    OCPLog.d(TAG, " call result = " + res);
                }
            }
        } catch (Exception e) {
            OCPLog.e(TAG, "fail to call provider!! " + e);
        } finally {
            if (client != null) {
                client.close();
            }
            // Clearing the flag in finally lets the next strong result through even after a failed
            // call.
            mIsNotified = false;
        }
    }

    @Override
    public int getSdkVersion() {
        return 2;
    }
}
