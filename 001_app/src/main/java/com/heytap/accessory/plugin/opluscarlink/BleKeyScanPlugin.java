/*
 * Receives BLE scan hits as Bundles from its discovery host and forwards each one to one of two
 * content providers through a ContentResolver.call named notifyCarFound. parseScanResult picks the
 * target by app id prefix. CCC- and ICCOA- ids go straight to the provider in
 * PROVIDER_NAME_OPLUS_DKF. All other ids must pass a per filter and app throttle and an RSSI floor
 * before reaching the car link provider. The throttle state lives in filterIdMap, which onLoad and
 * onUnload both empty.
 */
package com.heytap.accessory.plugin.opluscarlink;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;

import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;

import java.util.HashMap;

public class BleKeyScanPlugin extends DiscoveryPlugin {
    private static final String EXTRA_KEY_SCAN_RESULT = "oplus_car_link_plugin_key_scan_result";
    private static final String EXTRA_KEY_FILTER_ID = "oplus_car_link_plugin_key_filter_id";
    private static final String EXTRA_KEY_APP_ID = "oplus_car_link_plugin_key_app_id";
    private static final String EXTRA_KEY_EXTRA_DATA = "oplus_car_link_plugin_key_extra_data";
    private static final String NOTIFY_CAR_FOUND = "notifyCarFound";
    /**
     * Window in milliseconds in which a second hit for the same filter and app id pair is dropped.
     */
    private static final Long FROZEN_CARLINK_TIME = 1500L;
    /**
     * Last forwarding time in epoch milliseconds, keyed by filterId concatenated with appId; a
     * null part becomes the text "null" inside the key.
     */
    private HashMap<String, Long> filterIdMap = new HashMap<>();
    private static final String TAG = "BleKeyScanPlugin";
    private static final String PROVIDER_NAME_OPLUS_CAR_LINK = "com.heytap.opluscarlink.CarLinkPluginProvider";
    private static final String PROVIDER_NAME_OPLUS_DKF = "com.oplus.cardigitalkey.dkf.oaf.OplusPluginProvider";
    private static final String APP_ID_CCC = "CCC-";
    private static final String APP_ID_ICCOA = "ICCOA-";
    /**
     * Weakest RSSI, in dBm, that still reaches the car link provider: -100 passes, -110 does not.
     */
    private static final int OCP_RSSI_STANDARD = -105;

    public BleKeyScanPlugin(Context pluginContext, Context hostContext) {
        super(pluginContext, hostContext);
        OcpLog.loadLogSwitch(hostContext);
        OcpLog.debug(TAG, "Plugin constructed");
    }

    @Override
    public int getSdkVersion() {
        return 2;
    }

    /**
     * Only IllegalArgumentException, which ContentResolver.call throws for an unknown authority,
     * is caught and logged; any other failure reaches the caller. The returned Bundle is only
     * logged.
     */
    private void callProvider(Context context, String providerName, String action, Bundle bundle) {
        OcpLog.debug(TAG, "provider authority = " + providerName + ", method = " + action + ", bundle = " + bundle);
        try {
            Bundle callResult = context.getApplicationContext().getContentResolver().call(providerName, action, null, bundle);
            OcpLog.debug(TAG, " call result = " + callResult);
        } catch (IllegalArgumentException e) {
            OcpLog.warn(TAG, "provider call failed: " + e);
        }
    }

    /**
     * As called from parseScanResult, filterId carries the app id and getFilterId the filter id.
     * Each non-empty one goes into the Bundle, and the provider is called only when the app id is
     * present.
     */
    private void launchDkfService(Context context, ScanResult scanResult, String filterId, String getFilterId) {
        OcpLog.info(TAG, "Launch Dkf service");
        Bundle bundle = new Bundle();
        if (scanResult != null) {
            OcpLog.info(TAG, "scanResult = " + scanResult);
            bundle.putParcelable(EXTRA_KEY_SCAN_RESULT, scanResult);
        }
        if (getFilterId != null && getFilterId.length() > 0) {
            bundle.putString(EXTRA_KEY_FILTER_ID, getFilterId);
            OcpLog.info(TAG, "getFilterId = " + getFilterId);
        }
        if (filterId != null && filterId.length() > 0) {
            bundle.putString(EXTRA_KEY_APP_ID, filterId);
            OcpLog.info(TAG, "appId = " + filterId);
            callProvider(context, PROVIDER_NAME_OPLUS_DKF, "notifyCarFound", bundle);
        }
    }

    /**
     * Builds the same Bundle layout as launchDkfService but sends it to the car link provider;
     * nothing is called without an app id.
     */
    private void launchOplusCarLinkService(Context context, ScanResult scanResult, String appId, String filterId, byte[] extraData) {
        OcpLog.info(TAG, "Launch carLink service");
        Bundle bundle = new Bundle();
        if (scanResult != null) {
            OcpLog.info(TAG, "scanResult = " + scanResult);
            bundle.putParcelable(EXTRA_KEY_SCAN_RESULT, scanResult);
        }
        if (filterId != null && filterId.length() > 0) {
            bundle.putString(EXTRA_KEY_FILTER_ID, filterId);
            OcpLog.info(TAG, "getFilterId = " + filterId);
        }
        if (appId != null && appId.length() > 0) {
            bundle.putString(EXTRA_KEY_APP_ID, appId);
            OcpLog.info(TAG, "appId = " + appId);
            callProvider(context, PROVIDER_NAME_OPLUS_CAR_LINK, "notifyCarFound", bundle);
        }
    }

    private void notifyBleKeyFound(Context context, ScanResult scanResult, String appId, String filterId, byte[] extraData) {
        OcpLog.info(TAG, "notifyBleKeyFound");
        launchOplusCarLinkService(context, scanResult, appId, filterId, extraData);
    }

    /**
     * Returns false only when the throttle drops the event; a weak signal or a missing ScanResult
     * still returns true without forwarding anything.
     */
    private boolean parseScanResult(Bundle bundle) {
        ScanResult scanResult = (ScanResult)bundle.getParcelable("plugin_scan_result");
        String filterId = bundle.getString("plugin_filter_id");
        String appId = bundle.getString("plugin_app_id");
        OcpLog.info(TAG, "parseScanResult ScanResult: " + scanResult);
        // Prefixed ids skip both the throttle and the RSSI check and never read or write
        // filterIdMap.
        if (appId != null && (appId.startsWith(APP_ID_CCC) || appId.startsWith(APP_ID_ICCOA))) {
            launchDkfService(mHostContext, scanResult, appId, filterId);
        } else {
            long timeGap;
            // Example: a last forward at 10000 and now at 11200 give a gap of 1200, under 1500, so
            // the event is dropped. A gap of zero or below, as after a clock change, is let
            // through.
            Long lastTime = filterIdMap.get(filterId + appId);
            Long now = System.currentTimeMillis();
            // Ignore repeated events for the same filter and app within FROZEN_CARLINK_TIME
            if (lastTime != null && (timeGap = now.longValue() - lastTime.longValue()) < FROZEN_CARLINK_TIME.longValue() && timeGap > 0) {
                OcpLog.warn(TAG, "Ignore scan car event,time gap: " + timeGap);
                return false;
            }
            // The time is stored only when a notification is sent, so weak hits do not open a
            // throttle window.
            if (scanResult != null && scanResult.getRssi() >= OCP_RSSI_STANDARD) {
                byte[] byteArray = bundle.getByteArray("plugin_extra_data");
                filterIdMap.put(filterId + appId, now);
                notifyBleKeyFound(mHostContext, scanResult, appId, filterId, byteArray);
            }
        }
        return true;
    }

    @Override
    public void onLoad() {
        OcpLog.debug(TAG, "onLoad Ver=1.3");
        // Clearing here and in onUnload drops throttle windows left from an earlier load.
        filterIdMap.clear();
    }

    @Override
    public void onUnload() {
        OcpLog.debug(TAG, "onUnload");
        filterIdMap.clear();
    }

    /**
     * Always declines raw ScanResult input; only the Bundle overload below does any work.
     */
    @Override
    public boolean shouldParseProtocol(ScanResult scanResult) {
        OcpLog.debug(TAG, "Empty method");
        return false;
    }

    @Override
    public boolean shouldParseProtocol(Bundle bundle) {
        return parseScanResult(bundle);
    }
}
