/*
 * Wraps a lazily created ScanAp for callers. init stores the context and listener, and startScanAp
 * builds the ScanAp on first use, then starts it. stopScanWifi ends a scan through setScanOver.
 * onDestroy tears the ScanAp down and drops it, so the next startScanAp builds a new one.
 */
package com.heytap.smarthome.scan.api.scan.presenter;

import android.content.Context;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.Map;

public class WifiScanPresenter {

    /**
     * Public because ScanAp uses it as its log-tag prefix.
     */
    public static String TAG = "WifiScanPresenter";

    private Context mContext;

    private ScanVendorIEListener mScanVendorIEListener;
    private boolean mIsDestroy = false;


    private ScanAp mScanAp;

    /**
     * False when no ScanAp exists, for example before the first start or after onDestroy.
     */
    public boolean getScanApStatus() {
        if (mScanAp != null && mScanAp.getScanStatus()) {
            return true;
        }
        return false;
    }

    /**
     * Must run before startScanAp, since ScanAp is built with these values. Calling it again later
     * does not reach a ScanAp that already exists.
     */
    public void init(Context context, ScanVendorIEListener listener) {
        mIsDestroy = false;
        mContext = context;
        mScanVendorIEListener = listener;

    }

    public void onDestroy() {
        mIsDestroy = true;
        if (mScanAp != null) {
            mScanAp.onDestroy();
            mScanAp = null;
        }
    }


    public void startScanAp(Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> apRuleMap) {
        init();
        startScanActAp(apRuleMap);
    }

    private void init() {
        if (mScanAp==null) {
            mScanAp = new ScanAp();
            mScanAp.init(mContext,mScanVendorIEListener);
        }
    }

    /**
     * Does nothing if no ScanAp exists yet; startScanAp creates one first.
     */
    public void startScanActAp(Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> apRuleMap) {
        OAFScanLogUtil.d(TAG,"startScanActAp");
        if (mScanAp!=null) {
            mScanAp.startScanAp(apRuleMap);
        }
    }

    /**
     * The reason is passed to the listener through ScanAp's onWifiScanOver; this does nothing if
     * no ScanAp exists.
     */
    public void stopScanWifi(String reason) {
        OAFScanLogUtil.d(TAG,"stopScanActAp come");
        if (mScanAp!=null) {
            mScanAp.setScanOver(reason);
        }
    }
}
