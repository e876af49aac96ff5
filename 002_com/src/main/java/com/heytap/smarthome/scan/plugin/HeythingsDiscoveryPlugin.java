/*
 * Discovery plugin that finds nearby smart-home devices over BLE advertisements, Wi-Fi vendor IE
 * scans and LAN SSDP, and asks the host to show a half-screen prompt for those close enough. Raw
 * scan results pass through filters: daily limits, the user's discovery setting, a 60 s cooldown,
 * already-requested and already-shown history. Devices that pass are sent to the server, and its
 * replies are checked again against RSSI score tables before being broadcast. The three scan
 * flags, the shown-device history (loaded from the database in onLoad) and the cache of replies
 * that failed the distance check are shared by all three paths. The host must call onLoad before
 * scanning and onUnload at the end.
 */
package com.heytap.smarthome.scan.plugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.accessory.plugin.discovery.DiscoveryPluginV2;
import com.heytap.accessory.plugin.discovery.IDiscoveryCallback;
import com.heytap.accessory.plugin.discovery.IPluginStatistics;
import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.entity.BlueEntity;
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.autoscan.util.ReflectHelp;
import com.heytap.smarthome.api.autoscan.util.WifiUtil;
import com.heytap.smarthome.api.transaction.TransactionListener;
import com.heytap.smarthome.scan.api.scan.IoTLanScanApi;
import com.heytap.smarthome.scan.api.scan.IoTWifiScanApi;
import com.heytap.smarthome.scan.api.scan.cache.MainDiscoveryDataManager;
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper;
import com.heytap.smarthome.scan.api.scan.heythings.BlePaserUtils;
import com.heytap.smarthome.scan.api.scan.listener.RequestConfigListener;
import com.heytap.smarthome.scan.api.scan.listener.ScanVendorIEListener;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.api.scan.net.UrlConfig;
import com.heytap.smarthome.scan.api.scan.net.local.GetOpenDeviceDiscoveryTransaction;
import com.heytap.smarthome.scan.api.scan.net.local.ScanDeviceGetTransaction;
import com.heytap.smarthome.scan.api.scan.net.local.ScanDeviceInsertTransaction;
import com.heytap.smarthome.scan.api.scan.net.local.SendBroadCastNotifyTransaction;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.api.scan.presenter.ConfigUpdatePresenter;
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils;
import com.heytap.smarthome.scan.api.scan.presenter.QuickAppConfigLocalPresenter;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryBo;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.DiscoveryBoWrapperUtil;
import com.heytap.smarthome.scan.util.HeyThingsUtil;
import com.heytap.smarthome.scan.util.HeythingsConstants;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;
import com.heytap.smarthome.scan.util.StatUtil;
import com.heytap.smarthome.scan.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 插件接入
 */
public class HeythingsDiscoveryPlugin extends DiscoveryPluginV2 {

    private static final String TAG = "HeythingsDiscoveryPlugin";
    /**
     * Device kinds for checkDistanceShow. BLE and Wi-Fi keys get a "ble_" or "wifi_" prefix there,
     * and the kind also picks which server scoring table is read.
     */
    private final int TYPE_BLE = 1;
    private final int TYPE_WIFI = 2;
    private final int TYPE_WLAN = 3;
    /**
     * Scan kinds passed to checkSettingOpenAndGetConfig; they choose between the Wi-Fi vendor-IE
     * scan and the LAN SSDP request once the configuration is available.
     */
    private static final int SCAN_WIFI = 1;
    private static final int SCAN_LAN = 2;

    /**
     * Host callback, set through setDiscoveryCallback; callOAFCancel uses it only while it is
     * non-null.
     */
    private IDiscoveryCallback mIDiscoveryCallback;
    private IPluginStatistics mIPluginStatistics;

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Gate flags set by the start methods (BLE in onLoad) and cleared by the stop methods or the
     * device-config broadcast. Asynchronous callbacks re-read them, so a scan stopped while a
     * request was pending does not restart.
     */
    private boolean mLanScanContinue = false;
    private boolean mWifiScanContinue = false;
    private boolean mBleScanContinue = false;
    /**
     * Main-looper handler that stops all plugin scans 30 s after the last refreshWifiStopTimmer
     * call; created lazily.
     */
    private Handler mWifiStopHandler;

    //记录展示过半屏的设备 展示过则不再展示
    private List<ScanDeviceItem> mAlreadyShowHalfList = new CopyOnWriteArrayList<>();

    /**
     * Origin tags for sendBroadCastHalfDevice. Only the two Wi-Fi values change behaviour, by
     * re-arming the Wi-Fi stop timer; the rest appear only in the log.
     */
    private static final int FIND_HALFT_TYPE_BLE1 = 1;
    private static final int FIND_HALFT_TYPE_BLE2 = 2;
    private static final int FIND_HALFT_TYPE_WIFI1 = 3;
    private static final int FIND_HALFT_TYPE_WIFI2 = 4;
    private static final int FIND_HALFT_TYPE_LAN = 5;
    /**
     * Held only while a remote configuration refresh is running; both listener outcomes destroy it
     * and set it to null.
     */
    private ConfigUpdatePresenter mConfigUpdatePresenter;

    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The L suffix keeps the
     * product in long arithmetic, because as an int it would pass 2,147,483,647.
     */
    private static long CONST_CONFIG_INTERVAL = 30L * 24 * 60 * 60 * 1000;

    /**
     * Scan rules (AP and local rule maps) loaded once by QuickAppConfigLocalPresenter and reused
     * by later Wi-Fi and LAN starts.
     */
    private QuickAppConfigWrapper mScanConfigWrapper;
    /**
     * Receives the result of the 30-day configuration refresh. Success and failure both release
     * the presenter, so the next updateScanConfig builds a new one.
     */
    private RequestConfigListener mRequestConfigListener = new RequestConfigListener() {
        @Override
        public void configSuccess(QuickAppConfigWrapper configWrapper) {
            OAFScanLogUtil.d(TAG, "update QuickAppConfigWrapper success");
            if (mConfigUpdatePresenter != null) {
                mConfigUpdatePresenter.onDestroy();
                mConfigUpdatePresenter = null;
            }

        }

        @Override
        public void configFail() {
            if (mConfigUpdatePresenter != null) {
                mConfigUpdatePresenter.onDestroy();
                mConfigUpdatePresenter = null;
            }
        }
    };

    public HeythingsDiscoveryPlugin(Context context, Context pluginContext) {
        super(context, pluginContext);
    }

    /**
     * Stops the Wi-Fi and the LAN scan together, whichever stop was requested, then asks the host
     * to cancel BLE scanning when allowed.
     */
    private void stopPluginScan() {
        IoTWifiScanApi.getInstance().stopScan();
        IoTLanScanApi.getInstance().stopScan();
        callOAFCancel();
    }

    /**
     * Cancels the host scan only when Bluetooth is off, as the inline note says. With Bluetooth
     * on, the host BLE scan keeps running and shouldParseProtocol keeps receiving results.
     */
    private void callOAFCancel() {
        boolean isBleEnable = checkBleEnable();
        OAFScanLogUtil.d(TAG, "callOAFCancel isBleEnable =" + isBleEnable);
        //调用oaf的cancelScan，停掉ble的扫描的前提是，ble的开关已经关了。
        if (mIDiscoveryCallback != null && !isBleEnable) {
            OAFScanLogUtil.d(TAG, "callOAFCancel success");
            mIDiscoveryCallback.cancelScan();
        }
    }

    @Override
    public void onLoad() {
        // Sets up the plugin. It enables BLE handling, listens for the host's device-config action
        // to halt all scanning, reads a system property to turn on extra URL logging, initialises
        // the Wi-Fi and LAN scan APIs, and loads the persisted shown-device history into memory.
        Log.d(TAG, "onLoad plugin version = 4.54.34  env=release");
        //默认开启ble扫描
        mBleScanContinue = true;
        //主线注册的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.heytap.oaf.enter.deviceconfig");
        if (mBroadcastReceiver == null) {
            // Built once and kept until onUnload; a second onLoad reuses the same receiver
            // instance.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) { //进入配网流程 就应该停止扫描
                    OAFScanLogUtil.d(TAG, "receiver stop plugin scan broadcastReceiver");
                    // All three flags are cleared before stopping, so callbacks still in flight
                    // see the scan as ended and do not start it again.
                    mBleScanContinue = false;
                    mWifiScanContinue = false;
                    mLanScanContinue = false;
                    stopPluginScan();
                }
            };
        }
        // Registration is skipped when the host context is null. The receiver is exported so that
        // a broadcast from the host app's process can reach it.
        if (mHostContext != null) {
            mHostContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        OAFScanLogUtil.d(TAG, "onLoad");
        boolean isProLog = false;
        // If reflection fails, the flag stays false and only the error is logged.
        try {
            isProLog = getSystemPropertiesBoolean("persist.sys.assert.panic", false);
        } catch (Exception e) {
            OAFScanLogUtil.e(TAG, "isSystemLogOpen error =" + e.getMessage());
        }
        Log.d(TAG, "isSystemLogOpen = " + isProLog);
        if (isProLog) {
            UrlConfig.showLog();
        }
        UrlConfig.setServerDebug(false);
        //初始化插件
        IoTWifiScanApi.getInstance().init(mHostContext);
        IoTLanScanApi.getInstance().init(mHostContext);
        //获取已经记录在表里的列表，填充到内存
        ScanDeviceGetTransaction.getScanDeviceList(mHostContext, new TransactionListener<List<ScanDeviceItem>>() {
            @Override
            public void onTransactionSucess(int id, int subType, int taskId, List<ScanDeviceItem> data) {
                if (OAFScanLogUtil.isShowLog()) {
                    OAFScanLogUtil.d(TAG, "getScanDeviceList =" + new Gson().toJson(data));
                }
                updateAlreadyShowHalfList(data);
            }

            @Override
            public void onTransactionFailed(int id, int subType, int taskId, Object data) {

            }
        });
    }

    /**
     * Reads android.os.SystemProperties.getBoolean through reflection, because that class is not
     * part of the public SDK; def is the value used when the key is unset.
     */
    private static boolean getSystemPropertiesBoolean(String key, boolean def) {
        Class<?> SystemProperties = ReflectHelp.getClassFromName("android.os.SystemProperties");
        return (boolean) ReflectHelp.invokeStatic(SystemProperties, "getBoolean",
                new Class[]{String.class, boolean.class}, new Object[]{key, def});
    }

    /**
     * Appends database records without removing duplicates; synchronized with
     * addAlreadyShowHalfList, so the two never interleave their appends.
     */
    private synchronized void updateAlreadyShowHalfList(List<ScanDeviceItem> itemList) {
        if (mAlreadyShowHalfList == null) {
            mAlreadyShowHalfList = new ArrayList<>();
        }
        mAlreadyShowHalfList.addAll(itemList);
    }

    /**
     * Records that the given device keys were just shown. For each key it copies both timestamps
     * from a matching history item (the last match wins, as the loop does not break). It stamps
     * the record with the current time, stores the whole batch in the database, and appends it to
     * memory, so the list can hold several items per key.
     */
    private synchronized void addAlreadyShowHalfList(List<String> showDeviceList) {
        OAFScanLogUtil.d(TAG, "addAlreadyShowHalfList showDeviceList = " + showDeviceList.toString());
        if (showDeviceList == null) {
            return;
        }
        List<ScanDeviceItem> scanDeviceItemList = new ArrayList<>();
        for (String deviceKey : showDeviceList) {
            ScanDeviceItem insertItem = new ScanDeviceItem();
            insertItem.setDeviceKey(deviceKey);
            if (mAlreadyShowHalfList != null) {
                for (ScanDeviceItem item : mAlreadyShowHalfList) {
                    if (StringUtils.isNotNullOrEmpty(deviceKey) && deviceKey.equals(item.getDeviceKey())) {
                        insertItem.setTimeStamp(item.getTimeStamp());
                        insertItem.setTimeStamp2(item.getTimeStamp2());
                    }
                }
            }
            //更新记录
            DiscoveryBoWrapperUtil.processShowByScanHistory(System.currentTimeMillis(), insertItem);
            scanDeviceItemList.add(insertItem);
        }

        ScanDeviceInsertTransaction.InsertScanDevice(mHostContext, scanDeviceItemList);
        if (mAlreadyShowHalfList == null) {
            mAlreadyShowHalfList = new ArrayList<>();
        }
        mAlreadyShowHalfList.addAll(scanDeviceItemList);
    }

    /**
     * Cancels any pending Wi-Fi stop message and unregisters the receiver. The
     * IllegalArgumentException catch covers a receiver that was never registered, for example when
     * the host context was null in onLoad.
     */
    @Override
    public void onUnload() {
        Log.d(TAG, "onUnload: ");
        if (mWifiStopHandler != null) {
            mWifiStopHandler.removeMessages(0);
        }
        if (mBroadcastReceiver != null) {
            try {
                mHostContext.unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                OAFScanLogUtil.e(TAG, "unregisterReceiver exception = " + e.getMessage());
            }
            mBroadcastReceiver = null;
        }
    }

    //ble的协议解析出来 通知主线弱提醒
    @Override
    public boolean shouldParseProtocol(ScanResult result) {

        try {
            // If the preference context is missing, the limit check is skipped and processing
            // continues.
            if (PrefUtil.getDialogLimitTimes(mPluginContext) >= HeythingsConstants.DIALOG_LIMIT) {
                OAFScanLogUtil.w(TAG, "shouldParseProtocol , today has show dialog 3 times");
                return true;
            }
        } catch (AppContextNullException e) {
            OAFScanLogUtil.w(TAG, "shouldParseProtocol AppContextNullException");
        }
        if (result == null || result.getDevice() == null || StringUtils.isEmpty(result.getDevice().getAddress()) || StringUtils.isEmpty(result.getDevice().getName())) {//系统无法拿到mac 和设备名 也返回
            OAFScanLogUtil.d(TAG, "shouldParseProtocol ble info null return");
            return false;
        }
        OAFScanLogUtil.d(TAG, "shouldParseProtocol deviceName=" + result.getDevice().getName() + " mac=" + result.getDevice().getAddress() + " rssi = " + result.getRssi());
        String blueAddress = result.getDevice().getAddress();
        BlueScanEntity blueScanEntity = null;
        if (result.getScanRecord() != null) {
            // Protocol parser over the raw advertisement bytes; a non-null entity means the device
            // was recognised by its payload, and its address then replaces the system address as
            // the key.
            blueScanEntity = BlePaserUtils.parseBleByte(result.getDevice(), result.getScanRecord().getBytes());
        }
        if (blueScanEntity != null) {
            OAFScanLogUtil.d(TAG, "find Heythings ble device");
            blueAddress = blueScanEntity.getBlueEntity().getBlueAddress();
            //添加rssi并且更新time
            blueScanEntity.getBlueEntity().setTimeStamp(System.currentTimeMillis());
            blueScanEntity.getBlueEntity().setRssi(result.getRssi());
        } else {
            // Devices without the parsed payload are still accepted when their name has this
            // prefix. A synthetic entity is built with fixed quick-app data, picked by the server
            // debug flag, which onLoad sets to false.
            if (result.getDevice().getName().contains("Lebooo-")) {
                OAFScanLogUtil.d(TAG, "find Lebooo ble device");
                blueScanEntity = new BlueScanEntity();
                blueScanEntity.setDeviceAccessType(0);
                NetworkConfigurationResponse.QuickAppInfo quickAppInfo = new NetworkConfigurationResponse.QuickAppInfo();
                if (UrlConfig.isServerDebug()) {
                    quickAppInfo.setManufactureCode("640875049283");
                    quickAppInfo.setQuickAppPackageName("com.lebooo.oppopluginsdk");
                } else {
                    quickAppInfo.setManufactureCode("413712005004");
                    quickAppInfo.setQuickAppPackageName("com.lebooo.oppopluginsdk");
                }

                blueScanEntity.setQuickAppInfo(quickAppInfo);
                BlueEntity blueEntity = new BlueEntity();
                blueEntity.setBlueName(result.getDevice().getName());
                blueEntity.setBlueAddress(blueAddress);
                blueEntity.setTimeStamp(System.currentTimeMillis());
                blueEntity.setRssi(result.getRssi());
                blueScanEntity.setBlueEntity(blueEntity);
            } else {
                OAFScanLogUtil.d(TAG, "find other ble device  return");
                return false;
            }
        }

        // The gates below run only after recognition, so a recognised but gated device still
        // returns true.
        if (!mBleScanContinue) {
            OAFScanLogUtil.d(TAG, "shouldParseProtocol mBleScanContinue false return");
            return true;
        }
        if (!HeyThingsUtil.checkScanContinue(mHostContext)) {
            OAFScanLogUtil.d(TAG, "shouldParseProtocol checkScanContinue false return");
            return true;
        }
        // Drops devices already prompted, judged by the in-memory history and the current time;
        // the raw address is the key here.
        if (DiscoveryBoWrapperUtil.cheskShowHalfScreen(mAlreadyShowHalfList, blueAddress, System.currentTimeMillis())) {
            OAFScanLogUtil.d(TAG, "shouldParseProtocol device already show HalfScreen");
            return true;
        }

        // With a null server response, only an earlier reply cached for "ble_" plus this address
        // can match. This lets a device that was too far at first be shown later, with no new
        // request, once its RSSI meets the score table.
        DiscoveryBoWrapper netDiscoveryBoWrapper = checkDistanceShow(blueAddress, null, TYPE_BLE, result.getRssi());
        if (netDiscoveryBoWrapper != null) {
            OAFScanLogUtil.d(TAG, "find BLE device by distanceAlgorithm start sendBroadCastHalfDevice");
            List<DiscoveryBoWrapper> requestScanEntityList = new ArrayList<>();
            requestScanEntityList.add(netDiscoveryBoWrapper);
            sendBroadCastHalfDevice(requestScanEntityList, FIND_HALFT_TYPE_BLE1);
            return true;
        }
        //是否已经请求过了
        if (HeythingsWifiListUtils.checkDiscoveryAlreadyRequest("ble_" + blueAddress)) {
            OAFScanLogUtil.d(TAG, "BLE Device already request bleAddress=" + blueAddress);
            return true;
        }
        List<BlueScanEntity> bleRequestScanEntityList = new ArrayList<>();
        bleRequestScanEntityList.add(blueScanEntity);

        // The user's discovery setting is read asynchronously. When it is on, the server query
        // runs with mDiscoveryBleListener; when it is off, the host BLE scan is cancelled if
        // Bluetooth is off.
        GetOpenDeviceDiscoveryTransaction.getOpenDeviceDiscovery(mHostContext, new TransactionListener<Boolean>() {
            @Override
            public void onTransactionSucess(int id, int subType, int taskId, Boolean aBoolean) {
                //获取配网设置中的弱提醒开关
                if (aBoolean) {
                    OAFScanLogUtil.d(TAG, "Start deviceDiscoveryBle=" + new Gson().toJson(bleRequestScanEntityList));
                    NetHelper.getInstance().deviceDiscoveryBle(mHostContext, bleRequestScanEntityList, mDiscoveryBleListener);
                } else {
                    callOAFCancel();
                }
            }

            @Override
            public void onTransactionFailed(int id, int subType, int taskId, Object data) {

            }
        });
        return true;
    }

    @Override
    public List<ScanFilter> getBleScanFilters() {
        OAFScanLogUtil.d(TAG, "getBleScanFilters");
        List<ScanFilter> scanFilters = new ArrayList();
        scanFilters.add(new ScanFilter.Builder().setDeviceName("Lebooo-O1").build());
        scanFilters.add(new ScanFilter.Builder().setDeviceName("Lebooo-S1").build());
        scanFilters.add(new ScanFilter.Builder().setDeviceName("Lebooo-N1").build());
        ParcelUuid serviceUuid = ParcelUuid.fromString("0000FD70-0000-1000-8000-00805f9b34fb");
        byte[] mask = new byte[]{(byte) 0x00, (byte) 0xe0};
        scanFilters.add(new ScanFilter.Builder().setServiceData(serviceUuid, mask).build());
        return scanFilters;
    }

    //距离上次30天平台下发配置
    private void checkUpdateScanConfig() throws AppContextNullException {
        long currentTime = System.currentTimeMillis();
        long absDelta = Math.abs(currentTime - PrefUtil.getLastConfigTime(mHostContext));
        if (absDelta > CONST_CONFIG_INTERVAL) {
            //只在18点到24点之间更新配置
            int currenthour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (currenthour >= 18 && currenthour < 24) {
                updateScanConfig();
                PrefUtil.setLastConfigTime(mHostContext, currentTime);
            }
        }
    }

    /**
     * Reuses a presenter whose request is still pending instead of making a second one.
     */
    private void updateScanConfig() throws AppContextNullException {
        OAFScanLogUtil.d(TAG, "start updateScanConfig");
        if (mConfigUpdatePresenter == null) {
            mConfigUpdatePresenter = new ConfigUpdatePresenter();
            mConfigUpdatePresenter.init(mRequestConfigListener);
        }
        if (mConfigUpdatePresenter != null) {
            mConfigUpdatePresenter.requestData(mHostContext);
        }
    }

    /**
     * Shared start path for Wi-Fi and LAN. It checks the config refresh, then a 60 s cooldown
     * since the last stop, then the continuity check, then the daily scan limit, then
     * asynchronously the discovery setting. Each early return skips the scan silently, and the
     * caller's flag stays set.
     */
    private void checkSettingOpenAndGetConfig(int scanType) throws AppContextNullException {
        checkUpdateScanConfig();
        if (!checkLastScanStopTime()) {
            OAFScanLogUtil.w(TAG, "last scan < 60s");
            return;
        }
        if (!HeyThingsUtil.checkScanContinue(mHostContext)) {
            OAFScanLogUtil.d(TAG, "startWifiScan checkScanContinue failed return  now scanType=" + scanType);
            return;
        }
        try {
            // When the preference context is missing, the daily scan limit is not enforced.
            if (PrefUtil.getScanLimitTimes(mPluginContext) >= HeythingsConstants.SCAN_LIMIT) {
                OAFScanLogUtil.w(TAG, "startScan false, today has scan 50 times scanType=" + scanType);
                return;
            }
        } catch (AppContextNullException e) {
            OAFScanLogUtil.w(TAG, "checkSettingOpenAndGetConfig AppContextNullException");
        }

        GetOpenDeviceDiscoveryTransaction.getOpenDeviceDiscovery(mHostContext, new TransactionListener<Boolean>() {
            @Override
            public void onTransactionSucess(int id, int subType, int taskId, Boolean aBoolean) {
                //开关打开 才扫描
                if (mHostContext == null || !WifiUtil.isWifiOpen(mHostContext)) {
                    LogUtil.i(TAG, "wifi 关闭 停止");  //没开wifi直接返回
                    return;
                }
                OAFScanLogUtil.d(TAG, "setting open  =" + aBoolean);
                if (aBoolean) {
                    // With the rules already loaded, the scan starts at once. The flag is checked
                    // again because a stop may have come during the setting lookup.
                    if (mScanConfigWrapper != null) {
                        if (scanType == SCAN_WIFI) {
                            if (mWifiScanContinue) {
                                try {
                                    IoTWifiScanApi.getInstance().startWifiScan(mScanVendorIEListener, mScanConfigWrapper.getApRuleMap());
                                } catch (AppContextNullException e) {
                                    OAFScanLogUtil.e(TAG, "startWifiScan AppContextNullException");
                                }
                            }
                        } else if (scanType == SCAN_LAN) {
                            if (mLanScanContinue) {
                                IoTLanScanApi.getInstance().requestSsdp(mScanLanListener, mScanConfigWrapper.getLocalRuleMap());
                            }
                        }
                    } else {
                        //请求扫描配置
                        QuickAppConfigLocalPresenter quickAppConfigLocalPresenter = new QuickAppConfigLocalPresenter();
                        quickAppConfigLocalPresenter.init(new RequestConfigListener() {
                            @Override
                            public void configSuccess(QuickAppConfigWrapper configWrapper) {
                                mScanConfigWrapper = configWrapper;
                                if (scanType == SCAN_WIFI) {
                                    if (mScanConfigWrapper != null && mScanConfigWrapper.getApRuleMap() != null) {
                                        if (mWifiScanContinue) {
                                            try {
                                                IoTWifiScanApi.getInstance().startWifiScan(mScanVendorIEListener, mScanConfigWrapper.getApRuleMap());
                                            } catch (AppContextNullException e) {
                                                OAFScanLogUtil.e(TAG, "startWifiScan AppContextNullException2");
                                            }
                                        }
                                    }
                                } else if (scanType == SCAN_LAN) {
                                    if (mLanScanContinue) {
                                        IoTLanScanApi.getInstance().requestSsdp(mScanLanListener, mScanConfigWrapper.getLocalRuleMap());
                                    }
                                }
                            }

                            @Override
                            public void configFail() {
                                OAFScanLogUtil.d(TAG, "configFail");
                            }
                        });
                        if (mHostContext != null) {
                            quickAppConfigLocalPresenter.requestData(mHostContext);
                        }
                    }
                } else {
                    callOAFCancel();
                }
            }

            @Override
            public void onTransactionFailed(int id, int subType, int taskId, Object data) {

            }
        });
    }

    /**
     * Returns false when the last recorded scan stop was under 60,000 ms ago. Example: stop at t
     * and now t + 45,000 gives 45,000 < 60,000, so false. If the stored time cannot be read it
     * stays 0, the difference is huge, and the check passes.
     */
    private boolean checkLastScanStopTime() {
        long currentTime = System.currentTimeMillis();
        long lastScanStopTime = 0;
        try {
            lastScanStopTime = PrefUtil.getLastScanStopTime(mHostContext);
        } catch (AppContextNullException e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
        }
        if (currentTime - lastScanStopTime < 60 * 1000) {
            OAFScanLogUtil.d(TAG, "checkScanCondition false last scan < 1 min，time=" + currentTime + ",lastTime=" + lastScanStopTime);
            return false;
        }
        return true;
    }

    @Override
    public void startWifiScan() {
        Log.d(TAG, "startWifiScan");
        // The flag is set before the timer and the checks, because the asynchronous start path
        // reads it. The timer runs from this call even if the checks then skip the scan.
        mWifiScanContinue = true;
        refreshWifiStopTimmer();
        try {
            checkSettingOpenAndGetConfig(SCAN_WIFI);
        } catch (AppContextNullException e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
        }
    }

    @Override
    public void startLanScan() {
        Log.d(TAG, "startLanScan");
        mLanScanContinue = true;
        try {
            checkSettingOpenAndGetConfig(SCAN_LAN);
        } catch (AppContextNullException e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
        }
    }

    @Override
    public void stopWifiScan() {
        Log.d(TAG, "stopWifiScan");
        // Clearing the flag first keeps a pending configuration callback from starting the Wi-Fi
        // scan after this stop.
        mWifiScanContinue = false;
        stopPluginScan();
    }

    @Override
    public void stopLanScan() {
        Log.d(TAG, "stopLanScan");
        mLanScanContinue = false;
        stopPluginScan();
    }

    /**
     * Re-arms the 30 s stop. Removing message 0 before posting it means only the newest deadline
     * counts. For example, calls at 0 s and 20 s stop the scans at 50 s, not 30 s.
     */
    private void refreshWifiStopTimmer() {
        if (mWifiStopHandler == null) {
            mWifiStopHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //30s内未发现Ssdp和 Vendor ie 则停止扫描
                    OAFScanLogUtil.d(TAG, "mWifiStopHandler stop scan");
                    stopPluginScan();
                }
            };
        }
        mWifiStopHandler.removeMessages(0);
        mWifiStopHandler.sendEmptyMessageDelayed(0, 30 * 1000);
    }

    @Override
    public void setDiscoveryCallback(IDiscoveryCallback iDiscoveryCallback) {
        OAFScanLogUtil.d(TAG, "setDiscoveryCallback");
        this.mIDiscoveryCallback = iDiscoveryCallback;
    }

    @Override
    public void setPluginStatistics(IPluginStatistics iPluginStatistics) {
        OAFScanLogUtil.d(TAG, "setPluginStatistics");
        this.mIPluginStatistics = iPluginStatistics;
    }

    @Override
    public int getSdkVersion() {
        OAFScanLogUtil.d(TAG, "getSdkVersion");
        // Fixed SDK version number reported to the host.
        return 45434;
    }

    @Override
    public boolean shouldParseProtocol(Bundle bundle) {
        OAFScanLogUtil.d(TAG, "shouldParseProtocol bundle");
        return false;
    }

    /**
     * 根据距离换算弱提醒的rssi分数
     *
     * @param netDiscoveryBoWrapper
     * @param rssi
     * @return
     */
    private DiscoveryBoWrapper checkDistanceShow(String deviceKey, DiscoveryBoWrapper netDiscoveryBoWrapper, int deviceType, int rssi) {
        if (deviceType == TYPE_WIFI) {
            deviceKey = "wifi_" + deviceKey;
        } else if (deviceType == TYPE_BLE) {
            deviceKey = "ble_" + deviceKey;
        }
        OAFScanLogUtil.d(TAG, "checkDistanceShow key=" + deviceKey + "  type=" + deviceType + "  rssi=" + rssi + "  netDiscoveryBoWrapper=" + new Gson().toJson(netDiscoveryBoWrapper));
        if (mNoSatisyDeviceCache == null) {
            mNoSatisyDeviceCache = new ConcurrentHashMap<>();
        }
        DiscoveryBoWrapper cacheDiscoveryBoWrapper = mNoSatisyDeviceCache.get(deviceKey);
        if (cacheDiscoveryBoWrapper != null && cacheDiscoveryBoWrapper.getDiscoveryBo() != null) {
            OAFScanLogUtil.d(TAG, "checkDistanceShow find cache key=" + deviceKey + " name=" + cacheDiscoveryBoWrapper.getDiscoveryBo().getName());
            if (MainDiscoveryDataManager.getInstance().checkDistanceWithScoreRules(getScoreRulesMaps(cacheDiscoveryBoWrapper, deviceType), deviceKey, rssi)) {
                OAFScanLogUtil.d(TAG, "checkDistanceShow find device return cacheDiscoveryBoWrapper");
                return cacheDiscoveryBoWrapper;
            } else {
                OAFScanLogUtil.d(TAG, "checkDistanceShow not find device return null");
                return null;
            }
        } else {
            if (netDiscoveryBoWrapper != null) {
                OAFScanLogUtil.d(TAG, "checkDistanceShow not find cache");
                if (MainDiscoveryDataManager.getInstance().checkDistanceWithScoreRules(getScoreRulesMaps(netDiscoveryBoWrapper, deviceType), deviceKey, rssi)) {
                    OAFScanLogUtil.d(TAG, "checkDistanceShow find device return netDiscoveryBoWrapper");
                    // The reply passed, so no stale failed entry should remain under this key.
                    mNoSatisyDeviceCache.remove(deviceKey);
                    return netDiscoveryBoWrapper;
                } else {
                    OAFScanLogUtil.d(TAG, "checkDistanceShow not find cache put cache key=" + deviceKey);
                    mNoSatisyDeviceCache.put(deviceKey, netDiscoveryBoWrapper);
                }
            }
            return null;
        }
    }

    /**
     * 取ScoreRules里面的对应表的值
     *
     * @param type
     */
    private TreeMap getScoreRulesMaps(DiscoveryBoWrapper netDiscoveryBoWrapper, int type) {
        if (type == TYPE_BLE && netDiscoveryBoWrapper.getDiscoveryBo().getName().contains("Lebooo-")) {
            return getLebooBleScoreMaps();
        }
        DeviceDiscoveryBo.ScoreRules scoreRules = netDiscoveryBoWrapper.getDiscoveryBo().getScoreRules();
        if (scoreRules == null) {
            OAFScanLogUtil.d(TAG, "getScoreRulesMaps scoreRules null");
            return null;
        }
        DeviceDiscoveryBo.ScoringTable[] scoringTable = null;
        if (type == TYPE_WIFI) {
            scoringTable = scoreRules.getScoringTable();
        } else if (type == TYPE_BLE) {
            scoringTable = scoreRules.getBleScoringTable();
        }
        if (scoringTable == null || scoringTable.length <= 0) {
            OAFScanLogUtil.d(TAG, "getScoreRulesMaps scoringTable null");
            return null;
        }
        TreeMap map = new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer obj1, Integer obj2) {// 降序排序
                // Larger RSSI sorts first, for example -65 before -85, so iteration runs from the
                // strongest signal down.
                return obj2 - obj1;
            }
        });
        for (DeviceDiscoveryBo.ScoringTable item : scoringTable) {
            map.put(item.getRssi(), item.getScore());
        }
        OAFScanLogUtil.d(TAG, "scoreRulesMaps  =  " + map);
        return map;
    }


    /**
     * Fixed RSSI-to-score table for devices with the name prefix. Scores fall as the signal
     * weakens, from 200 at -65 dBm to -200 at -85 dBm, and it uses the same descending order as
     * the server tables.
     */
    private TreeMap getLebooBleScoreMaps() {
        OAFScanLogUtil.d(TAG, "getLebooBleScoreMaps");
        TreeMap map = new TreeMap<Integer, String>(new Comparator<Integer>() {
            @Override
            public int compare(Integer obj1, Integer obj2) {// 降序排序
                return obj2 - obj1;
            }
        });
        // LeBooO1, -65 ~ -85  200  100 80 50 0 -50  -100  -200
        map.put(-65, "200");
        map.put(-67, "100");
        map.put(-70, "80");
        map.put(-71, "50");
        map.put(-72, "0");
        map.put(-80, "-50");
        map.put(-82, "-100");
        map.put(-85, "-200");
        return map;
    }

    /**
     * Server replies that failed the distance check, keyed by "ble_" or "wifi_" plus the device
     * key; checkDistanceShow reads them again when the same device reappears with a new RSSI.
     */
    private ConcurrentHashMap<String, DiscoveryBoWrapper> mNoSatisyDeviceCache = new ConcurrentHashMap<>();

    /**
     * Handles server replies for BLE queries. It drops entries with no BLE address, checks each
     * survivor again against its own score table and reported RSSI (failures go to the cache), and
     * broadcasts those that pass as one batch.
     */
    private TransactionListener<DiscoveryWrapper> mDiscoveryBleListener = new TransactionListener<DiscoveryWrapper>() {
        @Override
        public void onTransactionSucess(int id, int subType, int taskId, DiscoveryWrapper discoveryWrapper) {
            if (OAFScanLogUtil.isShowLog()) {
                OAFScanLogUtil.d(TAG, "mDiscoveryBleListener =" + new Gson().toJson(discoveryWrapper));
            }
            if (discoveryWrapper == null || discoveryWrapper.getListDevices() == null || discoveryWrapper.getListDevices().size() == 0) {
                return;
            }
            List<DiscoveryBoWrapper> listReturnDevices = new ArrayList<>();
            for (DiscoveryBoWrapper discoveryBoWrapper : discoveryWrapper.getListDevices()) {
                OAFScanLogUtil.d(TAG, "mDiscoveryBleListener =1");
                if (discoveryBoWrapper == null || discoveryBoWrapper.getBlueScanEntity() == null || discoveryBoWrapper.getBlueScanEntity().getBlueEntity() == null
                        || StringUtils.isEmpty(discoveryBoWrapper.getBlueScanEntity().getBlueEntity().getBlueAddress())) {
                    OAFScanLogUtil.d(TAG, "mDiscoveryBleListener =continue 1");
                    continue;
                }
                String deviceKey = DiscoveryBoWrapperUtil.getDiscoveryBoWrapperKey(discoveryBoWrapper);
                //根据返回的配置 再次计算离的距离 是否符合要求
                DiscoveryBoWrapper netDiscoveryBoWrapper = checkDistanceShow(deviceKey, discoveryBoWrapper, TYPE_BLE, discoveryBoWrapper.getBlueScanEntity().getBlueEntity().getRssi());
                if (netDiscoveryBoWrapper == null) {
                    OAFScanLogUtil.d(TAG, "mDiscoveryBleListener =continue 2");
                    continue;
                }
                //封装成list列表 发给主壳进行展示
                listReturnDevices.add(netDiscoveryBoWrapper);
            }
            if (ListUtils.isNotNullOrEmpty(listReturnDevices)) {
                OAFScanLogUtil.d(TAG, "sendBroadCastHalfDevice BLE");
                sendBroadCastHalfDevice(listReturnDevices, FIND_HALFT_TYPE_BLE2);
            }
        }

        @Override
        public void onTransactionFailed(int id, int subType, int taskId, Object error) {
            OAFScanLogUtil.e(TAG, "onTransactionFailed mDiscoveryBleListener");
        }
    };

    /**
     * Same flow as the BLE listener for Wi-Fi replies, keyed by BSSID. Survivors are broadcast
     * with the WIFI2 tag, which also re-arms the Wi-Fi stop timer.
     */
    private TransactionListener<DiscoveryWrapper> mDiscoveryWifiListener = new TransactionListener<DiscoveryWrapper>() {
        @Override
        public void onTransactionSucess(int id, int subType, int taskId, DiscoveryWrapper discoveryWrapper) {
            if (discoveryWrapper == null || discoveryWrapper.getListDevices() == null || discoveryWrapper.getListDevices().size() == 0) {
                return;
            }
            List<DiscoveryBoWrapper> listReturnDevices = new ArrayList<>();
            for (DiscoveryBoWrapper discoveryBoWrapper : discoveryWrapper.getListDevices()) {
                if (discoveryBoWrapper == null || discoveryBoWrapper.getWifiScanEntity() == null || discoveryBoWrapper.getWifiScanEntity().getWifiEntity() == null
                        || StringUtils.isEmpty(discoveryBoWrapper.getWifiScanEntity().getWifiEntity().getBssid())) {
                    continue;
                }

                String deviceKey = DiscoveryBoWrapperUtil.getWifiScanEntityKey(discoveryBoWrapper.getWifiScanEntity());
                //根据返回的配置 再次计算离的距离 是否符合要求
                DiscoveryBoWrapper netDiscoveryBoWrapper = checkDistanceShow(deviceKey, discoveryBoWrapper, TYPE_WIFI, discoveryBoWrapper.getWifiScanEntity().getWifiEntity().getRssi());
                if (netDiscoveryBoWrapper == null) {
                    continue;
                }
                //封装成list列表 发给主壳进行展示
                listReturnDevices.add(netDiscoveryBoWrapper);
            }
            if (ListUtils.isNotNullOrEmpty(listReturnDevices)) {
                OAFScanLogUtil.d(TAG, "sendBroadCastHalfDevice WIFI");
                sendBroadCastHalfDevice(listReturnDevices, FIND_HALFT_TYPE_WIFI2);

            }

        }

        @Override
        public void onTransactionFailed(int id, int subType, int taskId, Object error) {
            OAFScanLogUtil.e(TAG, "onTransactionFailed mDiscoveryWifiListener");
        }
    };


    /**
     * LAN replies get no distance check; any entry with an SSDP entity and an IP address is
     * broadcast.
     */
    private TransactionListener<DiscoveryWrapper> mDiscoveryLanListener = new TransactionListener<DiscoveryWrapper>() {
        @Override
        public void onTransactionSucess(int id, int subType, int taskId, DiscoveryWrapper discoveryWrapper) {
            if (discoveryWrapper == null || discoveryWrapper.getListDevices() == null || discoveryWrapper.getListDevices().size() == 0) {
                return;
            }
            List<DiscoveryBoWrapper> listReturnDevices = new ArrayList<>();
            for (DiscoveryBoWrapper discoveryBoWrapper : discoveryWrapper.getListDevices()) {
                if (discoveryBoWrapper == null || discoveryBoWrapper.getSsdpScanEntity() == null || discoveryBoWrapper.getSsdpScanEntity().getEntity() == null
                        || StringUtils.isEmpty(discoveryBoWrapper.getSsdpScanEntity().getEntity().getIp())) {
                    continue;
                }
                //封装成list列表 发给主壳进行展示
                listReturnDevices.add(discoveryBoWrapper);
            }
            if (ListUtils.isNotNullOrEmpty(listReturnDevices)) {
                OAFScanLogUtil.d(TAG, "show lan device list Device");
                sendBroadCastHalfDevice(listReturnDevices, FIND_HALFT_TYPE_LAN);

            }

        }

        @Override
        public void onTransactionFailed(int id, int subType, int taskId, Object error) {
            OAFScanLogUtil.e(TAG, "onTransactionFailed mDiscoveryLanListener");
        }
    };


    /**
     * Receives SSDP results from the LAN scan. It skips devices already requested (keyed with
     * "lan_") or already shown, then sends the rest to the server in one call, whose reply goes to
     * mDiscoveryLanListener.
     */
    private IoTLanScanApi.SsdkListener mScanLanListener = new IoTLanScanApi.SsdkListener() {//LAN局域网只监听 HEYTHINGS返回

        @Override
        public void onSsdpScanHeythings(List<SSDPScanEntity> ssdpScanEntityList) {
            if (ListUtils.isNullOrEmpty(ssdpScanEntityList)) {
                OAFScanLogUtil.d(TAG, "get Lan null");
                return;
            }
            OAFScanLogUtil.d(TAG, "get Lan size =" + ssdpScanEntityList.size());

            List<SSDPScanEntity> requestList = new ArrayList<>();
            for (SSDPScanEntity ssdpScanEntity : ssdpScanEntityList) {
                String ssdpScanEntityKey = DiscoveryBoWrapperUtil.getSsdpScanEntityKey(ssdpScanEntity);
                if (HeythingsWifiListUtils.checkDiscoveryAlreadyRequest("lan_" + ssdpScanEntityKey)) {
                    OAFScanLogUtil.d(TAG, "lan device already request");
                    continue;
                }
                //展示过半屏的不再请求
                if (DiscoveryBoWrapperUtil.cheskShowHalfScreen(mAlreadyShowHalfList, ssdpScanEntityKey, System.currentTimeMillis())) {
                    OAFScanLogUtil.d(TAG, "lan device already show half screen");
                    continue;
                }
                requestList.add(ssdpScanEntity);
            }
            if (ListUtils.isNotNullOrEmpty(requestList)) {
                NetHelper.getInstance().deviceDiscoveryLan(mHostContext, requestList, mDiscoveryLanListener);
            }
        }
    };

    /**
     * Receives Wi-Fi vendor-IE scan results and splits them. Devices already shown are dropped.
     * Devices already requested are scored only against a cached failed reply with their new RSSI
     * and, if they pass, are shown at once. New devices are collected for one server query.
     */
    private ScanVendorIEListener mScanVendorIEListener = new ScanVendorIEListener() {

        @Override
        public void onDiscoveryVendorIE(List<WifiScanEntity> wifiDeviceList) {
            if (ListUtils.isNullOrEmpty(wifiDeviceList)) {
                OAFScanLogUtil.d(TAG, "onDiscoveryVendorIE null");
                return;
            }
            OAFScanLogUtil.d(TAG, "onDiscoveryVendorIE size =" + wifiDeviceList.size());
            List<WifiScanEntity> requestList = new ArrayList<>();
            List<DiscoveryBoWrapper> listShowDevices = new ArrayList<>();
            for (WifiScanEntity wifiScanEntity : wifiDeviceList) {
                String wifiscanEntityKey = DiscoveryBoWrapperUtil.getWifiScanEntityKey(wifiScanEntity);
                //展示过半屏的不再处理
                if (DiscoveryBoWrapperUtil.cheskShowHalfScreen(mAlreadyShowHalfList, wifiscanEntityKey, System.currentTimeMillis())) {
                    OAFScanLogUtil.d(TAG, "onDiscoveryVendorIE wifi alread show half siid =" + wifiScanEntity.getWifiEntity().getSsid());
                    continue;
                }
                if (HeythingsWifiListUtils.checkDiscoveryAlreadyRequest("wifi_" + wifiscanEntityKey)) {
                    OAFScanLogUtil.d(TAG, "onDiscoveryVendorIE already request siid =" + wifiScanEntity.getWifiEntity().getSsid());
                    // A null reply here means a match can come only from mNoSatisyDeviceCache; a
                    // device whose earlier reply passed is not cached and so is not shown again
                    // this way.
                    DiscoveryBoWrapper netDiscoveryBoWrapper = checkDistanceShow(wifiscanEntityKey, null, TYPE_WIFI, wifiScanEntity.getWifiEntity().getRssi());
                    if (netDiscoveryBoWrapper != null) {
                        OAFScanLogUtil.d(TAG, "onDiscoveryVendorIE find device siid =" + wifiScanEntity.getWifiEntity().getSsid());

                        listShowDevices.add(netDiscoveryBoWrapper);
                    }
                    continue;
                }
                OAFScanLogUtil.d(TAG, "onDiscoveryVendorIE not request net siid =" + wifiScanEntity.getWifiEntity().getSsid());
                requestList.add(wifiScanEntity);
            }

            if (ListUtils.isNotNullOrEmpty(listShowDevices)) {
                //显示半屏
                OAFScanLogUtil.d(TAG, "find wifi device listDevices not Empty WIFI");
                sendBroadCastHalfDevice(listShowDevices, FIND_HALFT_TYPE_WIFI1);
            }
            if (mHostContext != null && ListUtils.isNotNullOrEmpty(requestList)) {
                if (OAFScanLogUtil.isShowLog()) {
                    printNotifyDevice(requestList, 1);
                }
                NetHelper.getInstance().deviceDiscoveryWifi(mHostContext, requestList, mDiscoveryWifiListener);
            }
        }

        @Override
        public void findDeviceApNotify(List<WifiScanEntity> wifiAPDeviceList) {//only AP,DP AND 默认返回
            if (OAFScanLogUtil.isShowLog()) {
                printNotifyDevice(wifiAPDeviceList, 2);
            }
            if (mHostContext != null) {
                SendBroadCastNotifyTransaction.sendBroadCastNotifyDevice(mHostContext, new Gson().toJson(wifiAPDeviceList));
                StatUtil.doStat(wifiAPDeviceList, mHostContext);
            }
        }

        @Override
        public void onWifiScanOver(String msg) {
            OAFScanLogUtil.d(TAG, "onWifiScanOver msg=" + msg);
        }
    };

    /**
     * Debug listing of SSIDs; type 1 is labelled "wifi" and any other value "AP".
     */
    private void printNotifyDevice(List<WifiScanEntity> wifiScanEntityList, int type) {
        String msg = "wifi";
        if (type != 1) {
            msg = "AP";
        }
        OAFScanLogUtil.d(TAG, msg + " wifiDeviceList size = " + wifiScanEntityList.size());
        for (WifiScanEntity wifiScanEntity : wifiScanEntityList) {
            OAFScanLogUtil.d(TAG, msg + " wifiDeviceList name = " + wifiScanEntity.getWifiEntity().getSsid());
        }
    }

    /**
     * Sends a batch for the host to prompt. Wi-Fi batches first push the stop timer back 30 s, so
     * scanning continues while devices keep appearing. Keys are saved to the shown-device history
     * before the broadcast, so later scans skip them even after a crash.
     */
    private void sendBroadCastHalfDevice(List<DiscoveryBoWrapper> listDevices, int type) {//站在主线的角度 只需要发现这个设备可以展示 就可以了
        if (OAFScanLogUtil.isShowLog()) {
            OAFScanLogUtil.d(TAG, "sendBroadCastHalfDevice type=" + type + "  content=" + new Gson().toJson(listDevices));
        }
        if (mHostContext == null || !ListUtils.isNotNullOrEmpty(listDevices)) {
            return;
        }
        if (type == FIND_HALFT_TYPE_WIFI1 || type == FIND_HALFT_TYPE_WIFI2) {//WIFI的把时间复位一下
            refreshWifiStopTimmer();
        }
        //每次增加完 都缓存并保持列表内容 防止闪退丢失
        List<String> showDeviceList = new ArrayList<>();
        for (DiscoveryBoWrapper discoveryBoWrapper : listDevices) {
            showDeviceList.add(DiscoveryBoWrapperUtil.getDiscoveryBoWrapperKey(discoveryBoWrapper));
        }
        addAlreadyShowHalfList(showDeviceList);
        SendBroadCastNotifyTransaction.sendBroadCastHalfDevice(mHostContext, listDevices);
    }

    /**
     * Returns false on a device with no Bluetooth adapter, so callOAFCancel then treats Bluetooth
     * as off.
     */
    private boolean checkBleEnable() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        }
        return defaultAdapter.isEnabled();
    }
}
