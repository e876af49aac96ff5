/*
 * Schedules a Wi-Fi scan for nearby device access points and reports matches to a
 * ScanVendorIEListener. The public startWifiScan counts the request in preferences, stores the
 * listener and rule map, and posts a delayed message. The handler delivers that message to
 * handleMessage, which runs the private startWifiScan. That method first runs a throttled notify
 * check that lists matching APs; then, if vendor-IE scanning is supported and the daily dialog cap
 * is not reached, it starts the WifiScanPresenter's AP scan. init must supply the Context that the
 * PrefUtil calls use, and stopScan cancels a pending message and stops the presenter.
 */
package com.heytap.smarthome.scan.api.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.VendorIEWifiManager;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.handler.IHandleMessage;
import com.heytap.smarthome.scan.api.scan.handler.WeakReferenceHandler;
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils;
import com.heytap.smarthome.scan.api.scan.presenter.WifiScanPresenter;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.HeythingsConstants;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IoTWifiScanApi implements IHandleMessage {
    private final int MESSAGE_WHAT_START_SCAN = 0;
    private Handler mTimerHandler = null;
    private Context mContext;
    public static String TAG = "IotScanApi";
    private WifiScanPresenter mWifiScanPresenter;
    private List<DiscoveryBoWrapper> mStartHalfCacheListDevices = new ArrayList<>();
    private static volatile IoTWifiScanApi mInstance;
    private ScanVendorIEListener mScanVendorIEListener;
    /**
     * The listener the presenter was last initialised with, compared by reference to decide
     * whether the presenter must be re-initialised.
     */
    private ScanVendorIEListener mPresenterListener;
    private Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> mScanAPConfigMap;
    /**
     * Starts at 0, so the first notify check in each process always passes the one-minute gate.
     */
    private long mLastNotifyTime = 0;

    private IoTWifiScanApi() {
        // The handler is built around this object, which implements IHandleMessage, so the start
        // message is dispatched to handleMessage below.
        mTimerHandler = new WeakReferenceHandler(this).getHandler();
    }


    public static IoTWifiScanApi getInstance() {
        if (mInstance == null) {
            synchronized (IoTWifiScanApi.class) {
                if (mInstance == null) {
                    mInstance = new IoTWifiScanApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * Always returns false; the scan path itself consults the presenter's getScanApStatus instead.
     */
    public boolean isScaning() {
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Removing the message cancels only a scan that has not started yet; a scan already running is
     * stopped through the presenter.
     */
    public void stopScan() {
        OAFScanLogUtil.d(TAG, "stopScan");
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(MESSAGE_WHAT_START_SCAN);
        }
        if (mWifiScanPresenter != null) {
            mWifiScanPresenter.stopScanWifi("request stop");
        }
    }

    public void startWifiScan(ScanVendorIEListener listener,
            Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> wifiMap) throws
            AppContextNullException {
        // The counters are updated before the busy check, so a request rejected because a scan is
        // still running is still counted.
        int time = PrefUtil.getScanLimitTimes(mContext);
        PrefUtil.setScanLimitTimes(mContext, time + 1);
        PrefUtil.setLastScanStopTime(mContext, System.currentTimeMillis());

        mScanAPConfigMap = wifiMap;
        mScanVendorIEListener = listener;
        OAFScanLogUtil.d(TAG, "startWifiScan");
        if (!checkScanCondition()) {
            OAFScanLogUtil.w(TAG, "Wifi still scan");
            return;
        }

        // Requests made within the 2-second delay collapse into one scan. Because the map and
        // listener are read from fields when the message fires, the values from the latest call
        // are the ones used.
        if (!mTimerHandler.hasMessages(MESSAGE_WHAT_START_SCAN)) {
            mTimerHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_START_SCAN, 2000L);
        }
    }

    private boolean checkScanCondition() {
        if (mWifiScanPresenter != null && mWifiScanPresenter.getScanApStatus()) {
            OAFScanLogUtil.d(TAG, "checkScanCondition false still scan");
            return false;
        }
        return true;
    }

    private void startWifiScan() throws AppContextNullException {

        OAFScanLogUtil.d(TAG, "startWifiScanAfterGetConfig");
        if (mScanAPConfigMap != null) {
            OAFScanLogUtil.d(TAG, "requestNotify-checkTime");

            long curTime = System.currentTimeMillis();
            // Example: with mLastNotifyTime at 100000, a call at 130000 skips this block but still
            // continues to the IE scan, while a call at 160001 runs it.
            if (curTime - mLastNotifyTime > 60 * 1000) {
                // Reaching the daily cap returns from the whole method, so the IE scan below is
                // skipped as well as the notify.
                if (PrefUtil.getNotifyCheckLimitTimes(mContext) >= HeythingsConstants.NOTIFY_CHECK_LIMIT) {
                    OAFScanLogUtil.w(TAG, "requestNotify false, today limit > 50");
                    return;
                }
                PrefUtil.setNotifyCheckLimitTimes(mContext, PrefUtil.getNotifyCheckLimitTimes(mContext) + 1);

                // Updated only after the cap check passes, so a capped attempt does not restart
                // the one-minute window.
                mLastNotifyTime = curTime;
                OAFScanLogUtil.d(TAG, "requestNotify-curTime=" + curTime + ",lastNotify=" + mLastNotifyTime);
                List list = HeythingsWifiListUtils.getDeviceAPList(mContext, mScanAPConfigMap);
                OAFScanLogUtil.d(TAG, "find notify device size= " + list.size());
                if (mScanVendorIEListener != null && ListUtils.isNotNullOrEmpty(list)) {
                    mScanVendorIEListener.findDeviceApNotify(list);
                }
            } else {
                OAFScanLogUtil.d(TAG, "requestNotify- < 1min");
            }
        } else {
            OAFScanLogUtil.d(TAG, "requestNotify-mQuickAppConfigWrapper null");
        }

        if (!VendorIEWifiManager.getInstance().supportVendorIE(mContext)) {
            OAFScanLogUtil.w(TAG, "onScreenUnlock false, not support native interface");
            return;
        }

        // Checked after the notify step, so the notify can still fire on a day when the dialog cap
        // has already been reached.
        if (PrefUtil.getDialogLimitTimes(mContext) >= HeythingsConstants.DIALOG_LIMIT) {
            OAFScanLogUtil.w(TAG, "startScanAp false, today has show dialog 3 times");
            return;
        }

        OAFScanLogUtil.d(TAG, "start IE wifi scan");
        // The presenter is created once. When the listener changes, its scanner, which holds the
        // old listener, is dropped and the presenter is initialised again with the new one.
        if (mWifiScanPresenter == null) {
            mWifiScanPresenter = new WifiScanPresenter();
            mWifiScanPresenter.init(mContext, mScanVendorIEListener);
            mPresenterListener = mScanVendorIEListener;
        } else if (mPresenterListener != mScanVendorIEListener) {
            mWifiScanPresenter.onDestroy();
            mWifiScanPresenter.init(mContext, mScanVendorIEListener);
            mPresenterListener = mScanVendorIEListener;
        }

        // Without a rule map, the presenter is still created or re-initialised, but no AP scan
        // starts.
        if (mScanAPConfigMap != null) {
            mWifiScanPresenter.startScanAp(mScanAPConfigMap);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_WHAT_START_SCAN:
                // An AppContextNullException from the scan is only logged, and the message is not
                // reposted, so no retry follows.
                try {
                    startWifiScan();
                } catch (AppContextNullException e) {
                    OAFScanLogUtil.e(TAG, "handleMessage startWifiScan AppContextNullException");
                }
                break;
            default:
                break;
        }
    }

    public void init(Context context) {
        this.mContext = context;
    }
}
