/*
 * Runs a two-stage Wi-Fi vendor-IE discovery scan, with every step scheduled on the main looper.
 * startScanAp resets the counters, stores the rule map, registers a receiver for the IoT
 * scan-results broadcast and sends a first discovery request with no channel list. Each broadcast
 * is filtered against the rule map and passed to the stage-0 or stage-1 handler, chosen by
 * mStepCount. Stage 0 reports matches to the listener, switches to stage 1 and re-probes the
 * matched channels; stage 1 keeps re-probing every 5 seconds until its empty-round limit is
 * reached. All delayed work is posted on mTimerHandler, so setScanOver and onDestroy cancel it by
 * clearing that handler; setScanOver also notifies the listener, saves the stop time and
 * unregisters the receiver.
 */
package com.heytap.smarthome.scan.api.scan.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.VendorIEWifiManager;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.autoscan.util.WifiVendorIEReceiveUtil;
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.ChannelUtil;
import com.heytap.smarthome.scan.util.HeyThingsUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;
import com.heytap.smarthome.scan.util.StatUtil;
import com.heytap.smarthome.scan.util.WifiVendorIESendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 发送指令扫描
 */
public class ScanAp {
    private static String TAG = WifiScanPresenter.TAG + "-ScanAp";

    /**
     * Broadcast action the receiver listens for; it is added to the filter only when vendor IE is
     * supported.
     */
    private static final String WIFI_SCAN_RESULTS = "android.net.iot.connect.wifi.SCAN_RESULTS";
    public static int FILTER_WIFI = 0;
    public static int FILTER_BROADCAST_STEP0 = 1;
    public static int FILTER_BROADCAST_STEP1 = 2;


    private Context mContext;
    /**
     * Set only by onDestroy; after that, the receiver ignores every broadcast it still gets.
     */
    private boolean mIsDestroy = false;

    private BroadcastReceiver mReceiver = null;
    /**
     * Scan stage: 0 is the first stage, 1 is the second. onReceive reads it to pick a handler, and
     * startScanAp and setScanOver reset it to 0.
     */
    private int mStepCount = 0;
    /**
     * Counts stage-1 rounds that found nothing; once it passes 5, the next broadcast ends the
     * scan.
     */
    private int mCountStep2 = 0;
    /**
     * Counts stage-0 fallback probes on 2412/2437/2462; it is raised inside the delayed runnable,
     * so only probes that actually ran are counted.
     */
    private int mCountStep1 = 0;
    private ScanVendorIEListener mScanVendorIEListener;

    /**
     * Every retry and delayed step runs on the main thread through this handler, so
     * removeCallbacksAndMessages(null) cancels them all at once.
     */
    private Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> mApRuleMap = new HashMap<>();
    /**
     * Read from receiver callbacks and handler runnables; once it is false, further sends stop and
     * incoming broadcasts are ignored.
     */
    private volatile boolean mIsScanning = false;

    private List<ScanResult> mBroadcastlistVendor;

    /**
     * Retry counter for one channel request; reset before the first attempt and after each
     * successful send.
     */
    private int mSendChannelActCount = 0;
    /**
     * Retry counter for the first all-channel request; only startScanAp resets it.
     */
    private int mSendAllCount = 0;



    /**
     * Must run before startScanAp, because registering the receiver and every send use mContext.
     */
    public void init(Context context, ScanVendorIEListener listener) {
        LogUtil.d(TAG, "init");
        mContext = context;
        mScanVendorIEListener = listener;

        initVendorIESupport();
    }

    /**
     * Caches the support check in WifiVendorIEReceiveUtil, which the receiver and the
     * intent-filter setup read later.
     */
    private void initVendorIESupport() {
        boolean supportVendorIE = VendorIEWifiManager.getInstance().supportVendorIE(mContext);
        LogUtil.d(TAG, "init-supportVendorIE=" + supportVendorIE);
        WifiVendorIEReceiveUtil.setSupportVendorIE(supportVendorIE);
    }

    /**
     * Pending runnables are removed first so none of them runs after teardown. Unlike setScanOver,
     * this does not notify the listener.
     */
    public void onDestroy() {
        mIsDestroy = true;
        mTimerHandler.removeCallbacksAndMessages(null);
        if (mBroadcastlistVendor != null) {
            mBroadcastlistVendor.clear();
            mBroadcastlistVendor = null;
        }
        mApRuleMap = null;
        unRegisterBroadCast();
    }

    /**
     * Returns the map given to the last startScanAp; it is null after onDestroy.
     */
    public Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> getApMap() {
        return mApRuleMap;
    }

    /**
     * Registers the receiver before mIsScanning is set and before the request is sent, so the
     * results broadcast cannot arrive before the receiver exists. A receiver that is already
     * registered is reused.
     */
    public void startScanAp(Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> apRuleMap) {
        OAFScanLogUtil.d(TAG, "startScanAp");
        mStepCount = 0;
        mCountStep1 = 0;
        mCountStep2 = 0;
        mSendAllCount = 0;
        mApRuleMap = apRuleMap;
        registerBroadCast();
        mIsScanning = true;
        sendRequestAll();
    }

    /**
     * Does nothing when vendor IE is unsupported, and the scanning flag stays set. When a send
     * fails it retries after 1 s: failures at mSendAllCount 0 and 1 schedule retries, and the
     * third failure, at 2, clears mIsScanning.
     */
    private void sendRequestAll() {
        LogUtil.d(TAG, "sendRequestAll sendRequestAll start");
        boolean supportVendorIE = VendorIEWifiManager.getInstance().supportVendorIE(mContext);
        LogUtil.d(TAG, "sendRequestAll supportVendorIE=" + supportVendorIE + "  mIsScanning=" + mIsScanning);
        if (supportVendorIE) {
            if (!mIsScanning) {
                LogUtil.d(TAG, "sendRequestAll mIsScanning false");
                return;
            }
            // If no matching networks are known locally, the scan ends here before any discovery
            // is sent.
            List<WifiScanEntity> wifiList = HeythingsWifiListUtils.getVendorIEWifiList(mContext, mApRuleMap);
            if (ListUtils.isNullOrEmpty(wifiList)) {
                LogUtil.d(TAG, "sendRequestAll getWifiListInner wifiList null stop scan");
                setScanOver("第一次获取wifi列表为null");
                return;
            }
            if (OAFScanLogUtil.isShowLog()) {
                for (WifiScanEntity entity : wifiList) {
                    LogUtil.d(TAG, "getWifiListInner wifiList " + " name=" + entity.getWifiEntity().getSsid());
                }
            }

            // Passes null instead of a frequency array, the same call sendRequestChannelAct makes
            // when there are more than four extra channels.
            boolean result = WifiVendorIESendUtil.sendDiscovery(mContext, null);
            if (!result ) {
                if (mSendAllCount<2) {
                    mTimerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRequestAll();
                        }
                    },1000);
                } else {
                    mIsScanning = false;
                }
                mSendAllCount++;
            }
            LogUtil.d(TAG, "sendRequestAll result=" + result + ",mStepCount=" + mStepCount + ",mCount=" + mCountStep2);
        } else {
            LogUtil.d(TAG, "sendRequestAll not supportVendorIE");
        }
    }

    /**
     * Every ending path inside this class goes through here, and so does
     * WifiScanPresenter.stopScanWifi. The listener is called while mIsScanning is still true, so
     * getScanStatus returns true inside onWifiScanOver.
     */
    public void setScanOver(String reason) {
        OAFScanLogUtil.d(TAG, "setScanOver");
        mTimerHandler.removeCallbacksAndMessages(null);
        mStepCount = 0;
        mCountStep1 = 0;
        mCountStep2 = 0;
        if (mScanVendorIEListener != null) {
            mScanVendorIEListener.onWifiScanOver(reason);
        }
        mIsScanning = false;
        // PrefUtil can throw when no app context is available; the exception is caught so the
        // receiver still gets unregistered.
        try {
            PrefUtil.setLastScanStopTime(mContext, System.currentTimeMillis());
        } catch (AppContextNullException e) {
            OAFScanLogUtil.e(TAG, "setScanOver AppContextNullException");
        }

        unRegisterBroadCast();
    }

    public boolean getScanStatus() {
        return mIsScanning;
    }

    /**
     * Collects distinct converted channel frequencies from the entities; empty input gives an
     * empty list. For example, converted values 2437, 2452, 2452 give [2452].
     */
    private List<Integer> getChannelFromWifilist(List<WifiScanEntity> wifiList) {
        List<Integer> channelList = new ArrayList<>();
        for (WifiScanEntity entity : wifiList) {
            int channelF = ChannelUtil.convertFrequencyToChannelFrequency(entity.getWifiEntity().getFrequency());
            // channels 1, 6 and 11 are always scanned, so they are left out here
            if (channelF != 2412 && channelF != 2437 && channelF != 2462 && !channelList.contains(channelF)) {
                channelList.add(channelF);
            }
        }
        return channelList;
    }

    /**
     * Ends the scan if scanning has stopped or HeyThingsUtil.checkScanContinue returns false.
     * Otherwise it resets the retry count and makes the first attempt; it does nothing when vendor
     * IE is unsupported.
     */
    private void sendRequestChannel(List<Integer> listFrenquency) {
        boolean isSupportVendorIE = VendorIEWifiManager.getInstance().supportVendorIE(mContext);
        if (isSupportVendorIE) {
            if (!mIsScanning || !HeyThingsUtil.checkScanContinue(mContext)) {
                setScanOver("sendRequestChannel mIsScanning = " + mIsScanning + " checkContinue=" + HeyThingsUtil.checkScanContinue(mContext));
                return;
            }
            mSendChannelActCount = 0;
            sendRequestChannelAct(listFrenquency);
        }

    }

    /**
     * Probes the three fixed channels plus the given ones, or sends an unrestricted request when
     * more than four are given. For example, [2452, 2472] becomes [2412, 2437, 2462, 2452, 2472].
     */
    private void sendRequestChannelAct(final List<Integer> listFrenquency) {
        Integer[] channelF = new Integer[listFrenquency.size()];
        channelF = listFrenquency.toArray(channelF);
        boolean result = false;
        if (channelF.length > 4) {
            result = WifiVendorIESendUtil.sendDiscovery(mContext, null);
        } else {
            int[] frequencyArr = new int[channelF.length + 3];
            for (int i = 0; i < channelF.length; i++) {
                frequencyArr[i + 3] = channelF[i];
            }
            frequencyArr[0] = 2412;
            frequencyArr[1] = 2437;
            frequencyArr[2] = 2462;

            result = WifiVendorIESendUtil.sendDiscovery(mContext, frequencyArr);
        }
        // Failures at counts 0, 1 and 2 each schedule a retry 1 s later; a fourth failure, at
        // count 3, ends the scan.
        if (!result) {
            if (mSendChannelActCount > 2)  {
                LogUtil.d(TAG, "sendRequestChannelAct false over channelF.length=" + channelF.length + ",mStepCount" + mStepCount + ",mCountStep1" + mCountStep1 + ",mCountStep2" + mCountStep2);
                setScanOver("mSendChannelActCount >2 mIsScanning = " + mIsScanning + " checkContinue=" + HeyThingsUtil.checkScanContinue(mContext));
                return;
            }
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checks again, because the scan may have been stopped during the one-second
                    // wait.
                    if (!mIsScanning || !HeyThingsUtil.checkScanContinue(mContext)) {
                        setScanOver("mSendChannelActCount<=2 mIsScanning = " + mIsScanning + " checkContinue=" + HeyThingsUtil.checkScanContinue(mContext));
                        return;
                    }
                    sendRequestChannelAct(listFrenquency);
                }
            }, 1000);
            mSendChannelActCount++;
        } else {
            mSendChannelActCount = 0;
        }
        LogUtil.d(TAG, "sendRequestChannelAct result=" + result + ",channelF.length=" + channelF.length + ",mStepCount" + mStepCount + ",mCountStep1" + mCountStep1 + ",mCountStep2" + mCountStep2);
    }


    /**
     * Creates and registers at most one receiver; it is registered as not exported, so other apps
     * cannot send to it. Any failure is only printed.
     */
    private void registerBroadCast() {
        try {
            if (mReceiver == null) {
                mReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        LogUtil.d(TAG, "BroadcastReceiver-onReceive-mIsDestroy=" + mIsDestroy + ",action=" + intent.getAction());
                        // Handles only live instances, devices with vendor-IE support, and the IoT
                        // scan-results action.
                        if (!mIsDestroy && intent != null && WifiVendorIEReceiveUtil.supportVendorIE()
                                && WIFI_SCAN_RESULTS.equals(intent.getAction())) {
                            if (!mIsScanning ) {
                                LogUtil.d(TAG,"not scanning not receive");
                                return;
                            }
                            // An external stop condition ends the whole scan here, not just this
                            // round.
                            boolean continueScan = HeyThingsUtil.checkScanContinue(mContext);
                            if (!continueScan) {
                                LogUtil.d(TAG, "停止发现 mStepCount=" + mStepCount);
                                setScanOver("onReceive stop");
                                return;
                            }
                            // Fetches the raw vendor-IE results and keeps only those that match
                            // the current rule map.
                            mBroadcastlistVendor = VendorIEWifiManager.getInstance().getIOTConnectScanResults(mContext);
                            List<WifiScanEntity> wifiList = HeythingsWifiListUtils.filterVendorIEList(
                                    mBroadcastlistVendor,
                                    mApRuleMap);
                            for (WifiScanEntity entity : wifiList) {
                                LogUtil.d(TAG, "onReceive filterScanListInner mStepCount=" + mStepCount + " name=" + entity.getWifiEntity().getSsid());
                            }
                            if (OAFScanLogUtil.isShowLog()) {
                                for (WifiScanEntity entity : wifiList) {
                                    LogUtil.d(TAG, "onReceive filterScanListInner mStepCount=" + mStepCount + " name=" + entity.getWifiEntity().getSsid());
                                }
                            }
                            // Stage 1 handles re-probe results; any other value is treated as the
                            // first stage.
                            if (mStepCount == 1) {
                                doResultStep1(wifiList);
                            } else {
                                doResultStep0(wifiList);
                            }


                        }
                    }

                };
                IntentFilter intentFilter = new IntentFilter();
                // When vendor IE is unsupported, the filter has no actions, so the receiver is
                // registered but gets nothing.
                if (WifiVendorIEReceiveUtil.supportVendorIE()) {
                    intentFilter.addAction(WIFI_SCAN_RESULTS);
                }
                LogUtil.d(TAG, "registerReceiver");
                mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With matches, it reports them, moves to stage 1 and, 200 ms later, probes their channels
     * (the three fixed ones are added back in sendRequestChannelAct). With no matches, it falls
     * back to doResultStep0Detail.
     */
    private void doResultStep0(final List<WifiScanEntity> wifiList) {
        if (wifiList.size() > 0) {
            LogUtil.d(TAG, "doResultStep0-requestDeviceFilterDiscovery mCountStep1=" + mCountStep1);
            if (mScanVendorIEListener != null) {
                mScanVendorIEListener.onDiscoveryVendorIE(wifiList);
            }
            mStepCount = 1;
            StatUtil.doStatScanStep2VendorIE();
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Integer> listF = getChannelFromWifilist(wifiList);
                    sendRequestChannel(listF);
                }
            }, 200);

        } else {
            LogUtil.d(TAG, "doResultStep0-before doResultStep0Detail");
            doResultStep0Detail();
        }
    }

    /**
     * Trace: the first empty result schedules a probe (count becomes 1), the second schedules
     * another (count 2), and the third ends the scan. So there are at most two fallback probes,
     * each 2 s after its broadcast.
     */
    private void doResultStep0Detail() {
        if (mCountStep1 <= 1) {
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCountStep1++;
                    List<Integer> listF = new ArrayList<>();
                    listF.add(2412);
                    listF.add(2437);
                    listF.add(2462);
                    sendRequestChannel(listF);
                }
            }, 2000);
        } else {
            setScanOver("doResultStep0Detail mCountStep1>1");
            LogUtil.d(TAG, "doResultStep0-本地扫描结束(第一阶段) stepCount = 0");
        }
    }


    /**
     * The channel list is taken from a copy of the results before any delay. Rounds with matches
     * report them and re-probe after 5 s without raising mCountStep2, so only empty rounds count.
     * Counts 0 to 5 allow six empty rounds; once the count is 6, any result, even a match, ends
     * the scan.
     */
    private void doResultStep1(List<WifiScanEntity> wifiList) {
        List<WifiScanEntity> tempList = new ArrayList<>();
        tempList.addAll(wifiList);
        final List<Integer> listF = getChannelFromWifilist(tempList);
        if (wifiList.size() > 0 & mCountStep2 <= 5) {
            LogUtil.d(TAG, "doResultStep1-requestDeviceFilterDiscovery mCountStep2=" + mCountStep2);
            if (mScanVendorIEListener != null) {
                mScanVendorIEListener.onDiscoveryVendorIE(wifiList);
            }
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequestChannel(listF);
                }
            }, 5000);
        } else if (mCountStep2 <= 5) {
            LogUtil.d(TAG, "doResultStep1-wifiList.size 0 -mCountStep2=" + mCountStep2);
            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequestChannel(listF);
                }
            }, 5000);
            mCountStep2++;
        } else {
            setScanOver("doResultStep1 mCountStep2>6");
            LogUtil.d(TAG, "doResultStep1-本地扫描结束(第二阶段) stepCount = 1， mCountStep2=" + mCountStep2);
            mCountStep2 = 0;
            mStepCount = 0;
        }
    }


    /**
     * Clears the field so the next start builds a fresh receiver. The null check makes a second
     * call, such as onDestroy after setScanOver, a no-op.
     */
    private void unRegisterBroadCast() {
        try {
            LogUtil.d(TAG, "unRegisterBroadCast");
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void setApMap(Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> mApMap) {

    }


}
