/*
 * Filters BLE scan results for finding frames and sends each parsed device to a bound messenger
 * service as a location-report request. It also hands the device's Bluetooth device to
 * FindmyManager when that manager reports PTC support. Reporting is gated by a secure-settings
 * switch, a JSON config in system settings, and a daily quota kept in shared preferences, and
 * content observers re-read the settings when they change. onLoad starts a handler thread that
 * runs periodic cleanup of per-key report timestamps and receives service replies, reads settings
 * and quota, then binds the service if quota remains. Devices seen before the service connects are
 * cached and flushed in onServiceConnected, and each report must pass a two-minute per-key
 * throttle and consumes one unit of quota.
 */
package com.heytap.finding.plugin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.heytap.accessory.plugin.discovery.DiscoveryPlugin;
import com.heytap.accessory.sdk.findmy.FindmyManager;
import com.heytap.accessory.sdk.findmy.IFindmyManager;
import com.heytap.finding.base.utils.Fog;
import com.heytap.finding.finderclient.FindingDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理Finding广播的插件，负责广播的接收与解析
 */
public class FindingPlugin extends DiscoveryPlugin {
    public final String TAG = "FindingPlugin";
    private static final String FMD_ACTION = "com.oplus.findmyphone.action.FindDaemonService";
    private static final String FMD_PACKAGE = "com.coloros.findmyphone";

    /**
     * 30 minutes, 1,800,000 ms, between runs of cleanExpiredRecords on the handler thread.
     */
    private static final long HOURLY_CLEANUP_INTERVAL_MS = 30 * 60 * 1000;
    // 同一公钥两次报点的最小间隔，2min
    private static final long REPORT_INTERVAL_MS = 120000L;

    /**
     * Secure-settings key read as an int; any value other than SWITCH_OFF (0) lets reporting
     * proceed.
     */
    private static final String FINDMYPHONE_SWITCH = "findmyphone_switch";
    /**
     * System-settings key holding a JSON string that Gson parses into FindParam for the BLE switch
     * and the daily maximum.
     */
    private final String SETTINGS_KEY = "pref.find.ble.config";

    private static final int SWITCH_ON = 1;
    private static final int SWITCH_OFF = 0;

    private final String SP_NAME = "f_sp";
    // 产品放开数量变成0后就不再进行报点
    // key for config default times
    private final String DEFAULT_BIND_TIMES = "default_bind_times";
    // key for real times
    private final String REMAIN_BIND_TIMES = "remain_bind_times";
    // key for config refresh record time
    private final String REFRESH_RECORD_TIME = "refresh_record_time";
    // 24h
    private final long REFRESH_TIME = 24 * 60 * 60 * 1000;

    /**
     * Message codes for the request sent to the bound service and for the reply that
     * ReceiveFindServiceHandler logs.
     */
    private static final int MSG_REPORT_LOCATION_OAF_REQ = 100;
    private static final int MSG_REPORT_LOCATION_OAF_RESP = 200;

    private int mIsSupportFind = SWITCH_OFF;

    private int mIsSupportBleFind = SWITCH_OFF;

    private boolean mIsBindFind = false;

    /**
     * Devices parsed while no service messenger exists; drained and cleared in onServiceConnected.
     */
    private ArrayList<FindingDevice> mCache = new ArrayList<>();

    private Messenger mBoundServiceMessenger = null;

    private Messenger mReceiveMessenger = null;

    private FindParam mFindParam;

    /**
     * Rebind attempts left after onServiceDisconnected; decremented on each disconnect while
     * positive, so at most two rebinds happen.
     */
    private int mRetryTime = 2;

    // 每日最大报点次数配置及剩余报点次数
    private int mMaxFindDefaultTimes = 0;
    /**
     * Remaining reports for the current 24h window; set by updateRecordTime, decremented per sent
     * report, and saved under REMAIN_BIND_TIMES.
     */
    private int mReportTimes = 0;

    private HandlerThread mHandlerThread;

    // 缓存每个公钥的上次报点时间 <sendX的Base64, 上次报点时间>
    private final ConcurrentHashMap<String, Long> sendXReportTimeMap = new ConcurrentHashMap<>();

    // 定时清理机制
    private Handler mCleanupHandler;
    private Runnable mCleanupTask = new Runnable() {
        @Override
        public void run() {
            cleanExpiredRecords();
            // Reschedules itself, so cleanup repeats every 30 minutes until onUnload removes the
            // callback.
            mCleanupHandler.postDelayed(this, HOURLY_CLEANUP_INTERVAL_MS);
        }
    };
    private SharedPreferences mSharedPreferences;

    private ServiceConnection mServiceConnection;

    /**
     * Drops timestamps older than REPORT_INTERVAL_MS, because those keys would pass the throttle
     * anyway. For example, an entry written at t=0 is removed by a run at t=150000 ms, since
     * 150000 > 120000.
     */
    private void cleanExpiredRecords() {
        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> iterator = sendXReportTimeMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (currentTime - entry.getValue() > REPORT_INTERVAL_MS) {
                iterator.remove();
            }
        }
        Fog.d(TAG, "Cleaned expired records, current size: " + sendXReportTimeMap.size());
    }

    /**
     * 插件载入时调用,hostContext为宿主应用的上下文对象
     */
    public FindingPlugin(Context context, Context hostContext) {
        super(context, hostContext);
        mServiceConnection = new ServiceConnection() {
            /**
             * 服务绑定成功时调用
             */
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mBoundServiceMessenger = new Messenger(service);
                Fog.i(TAG, "onServiceConnected");
                // Flushes devices seen before the connection; each goes through the same quota and
                // throttle checks, so cached repeats of one key within two minutes yield a single
                // report.
                if (!mCache.isEmpty()) {
                    for (FindingDevice findingDevice : mCache) {
                        callFindReportLocation(findingDevice);
                        ipcToConnectableReport(findingDevice.getDevice());
                    }
                    mCache.clear();
                }
            }

            /**
             * 服务断开时调用
             */
            @Override
            public void onServiceDisconnected(ComponentName name) {
                Fog.i(TAG, "onServiceDisconnected");
                mBoundServiceMessenger = null;
                // The counter drops on each disconnect even when mIsBindFind is false, and no
                // rebind is attempted once it reaches zero.
                if (mRetryTime > 0) {
                    if (mIsBindFind) {
                        bindService();
                    }
                    mRetryTime--;
                }
            }
        };

    }

    /**
     * 插件初始化加载时调用，负责初始化插件。可在此初始化插件中需要的一些资源或读取一些资源
     */
    @Override
    public void onLoad() {
        Fog.d(TAG, "onLoad");
        // One thread serves both the cleanup task and the replies from the service.
        mHandlerThread = new HandlerThread("find_h");
        mHandlerThread.start();
        mCleanupHandler = new Handler(mHandlerThread.getLooper());
        mCleanupHandler.post(mCleanupTask);
        mReceiveMessenger = new Messenger(new ReceiveFindServiceHandler(mHandlerThread.getLooper()));
        checkFindSwitchStatus();
        checkBleFindSwitchStatus();
        registerProvider();
        // checkSP must run before updateRecordTime, because it assigns the mSharedPreferences that
        // updateRecordTime reads; both return early when no config was parsed.
        checkSP();
        updateRecordTime();
        // Binding happens only when updateRecordTime found quota left.
        if (mIsBindFind) {
            bindService();
        }
    }

    /**
     * 插件卸载时调用，负责释放一些不再需要的资源。
     */
    @Override
    public void onUnload() {
        Fog.d(TAG, "onUnload");
        unregisterProvider();
        releaseResource();

        if (mCleanupHandler != null) {
            mCleanupHandler.removeCallbacks(mCleanupTask);
        }
        // The cleanup callback was removed just before, so quitting does not leave it rescheduled.
        mHandlerThread.quitSafely();
    }

    @Override
    public boolean shouldParseProtocol(ScanResult scanResult) {
        Fog.e(TAG, "shouldParseProtocol mIsSupportFind " + mIsSupportFind + " mIsSupportBleFind " + mIsSupportBleFind + " mIsBindFind " + mIsBindFind);
        // All three gates must be open; any closed one rejects the frame before it is parsed.
        if (mIsSupportFind == SWITCH_OFF) {
            return false;
        }
        if (mIsSupportBleFind == SWITCH_OFF) {
            return false;
        }
        if (!mIsBindFind) {
            return false;
        }
        Optional<List<FindingDevice>> oDevice = FindingDevice.parseFromFrame(scanResult);
        if (!oDevice.isPresent()) {
            return false;
        }
        List<FindingDevice> devices = oDevice.get();
        // Without a connected service the devices are queued; true is returned whether the devices
        // were cached or reported.
        if (mBoundServiceMessenger == null) {
            mCache.addAll(devices);
            return true;
        } else {
            for (FindingDevice device : devices) {
                callFindReportLocation(device);
                ipcToConnectableReport(device.getDevice());
            }
        }
        return true;
    }

    @Override
    public boolean shouldParseProtocol(Bundle bundle) {
        // Unwraps the scan result stored under the plugin_scan_result key and applies the same
        // checks.
        ScanResult scanResult = bundle.getParcelable("plugin_scan_result");
        return shouldParseProtocol(scanResult);
    }

    private void callFindReportLocation(FindingDevice device) {
        // With the quota used up, the service is unbound and mIsBindFind cleared, which makes
        // shouldParseProtocol reject later frames.
        if (mReportTimes == 0) {
            releaseResource();
            return;
        }
        // 生成 sendX 的Base64缓存key
        String sendXKey = Base64.encodeToString(device.getSendX(), Base64.DEFAULT);
        
        // 检查缓存，判断是否在两分钟内已经上报过此公钥
        long currentTime = System.currentTimeMillis();
        Long lastReportTime = sendXReportTimeMap.get(sendXKey);
        
        // Per-key throttle: with a last report at 100000 ms and now at 190000 ms, the 90000 ms gap
        // is under 120000, so nothing is sent and no quota is spent.
        if (lastReportTime != null && (currentTime - lastReportTime) < REPORT_INTERVAL_MS) {
            Fog.i(TAG, "The public key has been reported within two minutes. Skip this report.");
            return;
        }
        // The quota unit is spent before sending, and the timestamp and the saved count are
        // updated even if send throws.
        mReportTimes--;
        Message msg = Message.obtain();
        try {
            Fog.i(TAG, "sendServiceRequest report location");
            msg.what = MSG_REPORT_LOCATION_OAF_REQ;
            Bundle mBundle = new Bundle();
            mBundle.putByteArray("FindingKey", device.getSendX());
            mBundle.putString("FindingAddress", device.getAddress());
            mBundle.putInt("FindingVersion", device.getVersion());
            // Version 0 is labelled normal and any other version powerOff.
            mBundle.putString("FindingAdvType", (device.getVersion() == 0) ? "normal" : "powerOff");
            mBundle.putInt("FindingDeviceType", device.getDeviceType());
            mBundle.putInt("FindingNeedUpdatePubKey", device.getNeedUpdatePubKey());
            msg.setData(mBundle);
            // Replies come back to ReceiveFindServiceHandler on the handler thread.
            msg.replyTo = mReceiveMessenger;
            mBoundServiceMessenger.send(msg);
        } catch (Exception e) {
            Fog.e(TAG, "callFindReportLocation exception, " + e.getMessage());
        }
        // 更新缓存的时间戳
        sendXReportTimeMap.put(sendXKey, currentTime);
        mSharedPreferences.edit().putInt(REMAIN_BIND_TIMES, mReportTimes).apply();
    }

    private void checkFindSwitchStatus() {
        if (mHostContext == null) {
            Fog.e(TAG, "host context is null");
            return;
        }
        ContentResolver contentResolver = mHostContext.getContentResolver();
        if (contentResolver == null) {
            Fog.e(TAG, "contentResolver is null");
            return;
        }
        // A missing setting reads as SWITCH_OFF.
        mIsSupportFind = Settings.Secure.getInt(contentResolver, FINDMYPHONE_SWITCH, SWITCH_OFF);
        if (mIsSupportFind == SWITCH_OFF) {
            Fog.e(TAG, "not support find");
        }
    }

    private void checkBleFindSwitchStatus() {
        if (mHostContext == null) {
            Fog.e(TAG, "host context is null");
            return;
        }
        ContentResolver contentResolver = mHostContext.getContentResolver();
        if (contentResolver == null) {
            Fog.e(TAG, "contentResolver is null");
            return;
        }
        // An empty value returns early, leaving mFindParam and mIsSupportBleFind as they were.
        String value = Settings.System.getString(contentResolver, SETTINGS_KEY);
        if (TextUtils.isEmpty(value)) {
            Fog.e(TAG, "Find params is empty");
            return;
        }

        mFindParam = new Gson().fromJson(value, FindParam.class);
        if (mFindParam == null) {
            Fog.e(TAG, "parse json fail");
            return;
        }
        Fog.d(TAG, "find param: " + mFindParam.getFinderMaxTimesPerDay());
        mIsSupportBleFind = mFindParam.getSwitchStatus();
        if (mIsSupportBleFind == SWITCH_OFF) {
            Fog.e(TAG, "not support ble find");
        }
    }

    private ContentObserver mContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            checkFindSwitchStatus();
        }
    };

    private ContentObserver mBleContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the JSON config and stores its daily maximum through checkSP;
            // updateRecordTime is not called here, so mReportTimes keeps its current value.
            checkBleFindSwitchStatus();
            checkSP();
        }
    };

    /**
     * 检查SP配置
     */
    private void checkSP() {
        if (mFindParam == null) {
            Fog.e(TAG, "checkSP FindParam is null");
            return;
        }
        int findDefaultTimes = mFindParam.getFinderMaxTimesPerDay();
        Fog.d(TAG, "findDefaultTimes: " + findDefaultTimes);
        // The preference file is opened only here, so mSharedPreferences stays null until a config
        // has been parsed once.
        mSharedPreferences = mHostContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int defaultTime = mSharedPreferences.getInt(DEFAULT_BIND_TIMES, 0);
        Fog.d(TAG, "defaultTime: " + defaultTime);
        Fog.d(TAG, "hostContext packageName: " + mHostContext.getPackageName());
        // Writes the configured daily maximum only when it differs from the stored one.
        if (findDefaultTimes != defaultTime ) {
            mSharedPreferences.edit().putInt(DEFAULT_BIND_TIMES, findDefaultTimes).apply();
        }
    }

    /**
     * 更新记录刷新时间及剩余报点次数
     */
    private void updateRecordTime() {
        if (mFindParam == null) {
            Fog.e(TAG, "updateRecordTime FindParam is null");
            return;
        }
        mMaxFindDefaultTimes = mFindParam.getFinderMaxTimesPerDay();
        Fog.d(TAG, "mMaxFindDefaultTimes: " + mMaxFindDefaultTimes);
        long recordRefreshTime = mSharedPreferences.getLong(REFRESH_RECORD_TIME, 0L);
        Fog.d(TAG, "recordRefreshTime: " + recordRefreshTime);
        // A new 24h window starts when more than 86,400,000 ms have passed since the stored time.
        // With no stored time (0), the gap is the whole clock value, so the first load resets the
        // quota to the configured maximum. Otherwise the saved remaining count is restored.
        if (System.currentTimeMillis() - recordRefreshTime > REFRESH_TIME) {
            mSharedPreferences.edit().putLong(REFRESH_RECORD_TIME, System.currentTimeMillis()).apply();
            mReportTimes = mMaxFindDefaultTimes;
        } else {
            mReportTimes = mSharedPreferences.getInt(REMAIN_BIND_TIMES, 0);
        }
        Fog.d(TAG, "mReportTimes is " + mReportTimes);
        // mIsBindFind is only ever set true here; with nothing remaining it keeps its prior value.
        if (mReportTimes > 0) {
            mIsBindFind = true;
        }
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setAction(FMD_ACTION);
        intent.setPackage(FMD_PACKAGE);
        // Binds by action and package with auto-create; the result is only logged, and
        // mBoundServiceMessenger is set later in onServiceConnected.
        boolean isBind = mHostContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        Fog.i(TAG, "bind find result is " + isBind);
    }

    private void releaseResource() {
        try {
            // unbindService throws if the connection is not bound; the exception is then logged
            // and mIsBindFind is left unchanged.
            mHostContext.unbindService(mServiceConnection);
            mIsBindFind = false;
        } catch (Exception e) {
            Fog.e(TAG, "unbind exception: " + e.getMessage());
        }
    }

    private void ipcToConnectableReport(BluetoothDevice device) {
        Context context = mHostContext;
        IFindmyManager mgr = FindmyManager.getInstance(context);
        // A null device or manager skips this path; the device is handed over only when the
        // manager reports isSupportPTC.
        if (device == null || mgr == null) {
            return;
        }
        if (mgr.isSupportPTC()) {
            Fog.i(TAG, "ipc to connectable device report");
            mgr.findingResultToCallFmp(device);
        }
    }

    private void registerProvider() {
        // Both observers also receive changes to descendant URIs, since notifyForDescendants is
        // true.
        mHostContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(FINDMYPHONE_SWITCH), true, mContentObserver);
        mHostContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(SETTINGS_KEY), true, mBleContentObserver);
    }

    private void unregisterProvider() {
        mHostContext.getContentResolver().unregisterContentObserver(mContentObserver);
        mHostContext.getContentResolver().unregisterContentObserver(mBleContentObserver);
    }

    @Override
    public int getSdkVersion() {
        return 0;
    }

    public static class ReceiveFindServiceHandler extends Handler {
        public ReceiveFindServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the response code is read and logged; other messages are ignored.
            if (msg.what == MSG_REPORT_LOCATION_OAF_RESP) {
                Bundle bundle = msg.getData();
                String resp = bundle.getString("code");
                Fog.i("ReceiveFindServiceHandler", "client receive resp is " + resp);
            }
        }
    }
}
