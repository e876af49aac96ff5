/*
 * Sends an explicit broadcast carrying a device-list string and a show type to a fixed receiver in
 * the smart home package, after gating it on scan state, a 15-day notification window and a stored
 * daily dialog count. The static entry points build a transaction and pass it to
 * NetHelper.startIOTransaction, and onTask does the gating and sending. Sends are spaced through
 * the static mLastSendTime: a send within one second of the previous one is retried on the main
 * looper every second until the gap has passed. After each send, refreshSPSendData updates the
 * preferences that the gates read.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.HeyThingsUtil;
import com.heytap.smarthome.scan.util.HeythingsConstants;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.List;

/**
 * 向智能家居应用发送发现设备的广播. 通知15天内最多发送一次, 半屏弹窗受每日次数限制;
 * 两次广播间隔不足1秒时延迟发送.
 */
public class SendBroadCastNotifyTransaction extends BaseTransaction<Integer> {

    /**
     * 3600 * 24 * 15 is 1,296,000 in int arithmetic, and the final multiply by 1000L gives
     * 1,296,000,000 ms as a long.
     */
    public static final long CONST_NOTIFY_INTERVAL = 3600 * 24 * 15 * 1000L; //15天
    /**
     * Intent extra names under which onTask puts the show type and the raw device-list string for
     * the receiver.
     */
    private static final String EXTRY_KEY_SHOW_TYPE = "show_type";
    private static final String EXTRY_KEY_DEVICE_LIST = "scanlist";
	/**
	 * Show-type codes. Only SHOW_HALFT requests are counted against the daily dialog limit in
	 * refreshSPSendData; any other value, SHOW_NOTIFY included, stores a new last-notify time.
	 */
	public static final int SHOW_HALFT = 1;
    public static final int SHOW_NOTIFY = 2;
    /**
     * Fixed JSON device-list strings. Any of them can be passed as datas to sendBroadCasttest
     * together with a matching show type.
     */
    public static final String HALF_BLE_CLOUD = "{\"listDevices\":[{\"blueScanEntity\":{\"blueEntity\":{\"blueAddress\":\"EF:10:16:63:9D:25\",\"blueName\":\"Lebooo-O1\",\"rssi\":0,\"timeStamp\":0},\"deviceAccessType\":0,\"jumpWifiPage\":false,\"quickAppInfo\":{\"manufactureCode\":\"640875049283\",\"quickAppPackageName\":\"com.heytap.lefanrobot\"}},\"discoveryBo\":{\"categoryName\":\"电动牙刷\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":2,\"position\":0},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0}],\"icon\":\"https://images-test.example/pic20220228094859921889.png\",\"localBindType\":0,\"mac\":\"EF:10:16:63:9D:25\",\"manufacturerCode\":\"640875049283\",\"manufacturerName\":\"力博得\",\"modelName\":\"LBD-183502A\",\"name\":\"Lebooo-O1\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{},\"type\":2},\"frequencyOrder\":-300,\"isShow\":true,\"timeStamp\":0}]}";
    public static final String HALF_BLE_Heythings = "{\"listDevices\":[{\"blueScanEntity\":{\"blueEntity\":{\"blueAddress\":\"rtyu.76fc\",\"blueName\":\"HeyThings.rtyu.76fc\",\"rssi\":0,\"timeStamp\":0},\"deviceAccessType\":1,\"jumpWifiPage\":false},\"discoveryBo\":{\"categoryName\":\"扫地机器人\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003drtyu\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":2,\"position\":0},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003drtyu\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":2,\"position\":1},{\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":8,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":1,\"position\":0},{\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":8,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images-test.example/pic20210910103837569253.png\",\"localBindType\":0,\"mac\":\"rtyu.76fc\",\"manufacturerCode\":\"640875049283\",\"manufacturerName\":\"\",\"modelName\":\"N1\",\"name\":\"HeyThings.rtyu.76fc\",\"needToWifiPage\":1,\"position\":0,\"scoreRules\":{},\"type\":2},\"frequencyOrder\":-300,\"isShow\":true,\"timeStamp\":0}]}";
    public static final String HALF_VendorIE_Media = "{\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"\",\"categoryName\":\"破壁机\",\"deviceJumpResultList\":[{\"controlPath\":\"https://devices.example/config-net-h5/index.html?id\\u003d272048818779545088\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":4,\"packageName\":\"sdk.ov.midea.com.mideaovsdk\",\"pageType\":2,\"position\":1},{\"controlPath\":\"https://devices.example/config-net-h5/index.html?id\\u003d272048818779545088\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":4,\"packageName\":\"sdk.ov.midea.com.mideaovsdk\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images.example/pic20210329150422827790.png\",\"localBindType\":0,\"mac\":\"a8:40:7d:15:b9:ee\",\"manufacturerCode\":\"440681000038581\",\"manufacturerName\":\"美的\",\"modelName\":\"MJ-EBL1561\",\"name\":\"midea_f1_0010\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{\"scoringTable\":[{\"rssi\":-100,\"score\":\"200\"}]},\"type\":1},\"frequencyOrder\":2412,\"isShow\":true,\"timeStamp\":1652086426044,\"wifiScanEntity\":{\"deviceAccessType\":0,\"jumpWifiPage\":true,\"quickAppInfo\":{\"configNetworkUrl\":\"hap://app/com.midea.iot.application/config_network?_DSP_\\u003d1\",\"manufactureCode\":\"440681000038581\",\"quickAppPackageName\":\"com.midea.iot.application\"},\"wifiEntity\":{\"bssid\":\"a8:40:7d:15:b9:ee\",\"calculatelevel\":4,\"capabilities\":\"[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]\",\"frequency\":2412,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-33,\"rssi\":-33,\"ssid\":\"midea_f1_0010\",\"timeStamp\":52582449029,\"wifiVendorEntity\":{\"capability\":3,\"pid\":\"MIDEA_F1_6700046L\",\"random\":[-25,39,-116,-33,109,14,-7,44,25,-77,99,-107,113,-98,-99,9],\"status\":1,\"vendorData\":[10,40,-112,-67,3,-88,-111,48,-114,-1,61,13,-70,119,-123,-25,-89,-121,-49,57,71,62,-127,65,60,9,-64,96,-77,-106,74,-96,120,-12,74,-57,-111,-37,-22,-116,65,-122,18,8,53,74,-41,-92,63,114,0,126],\"vendorPid\":[70,49,38,54,55,48,48,48,52,54,76,38,48,48,48,48]}}}}]}";
    public static final String HALF_LAN_HEYTHINS = "{\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"\",\"categoryName\":\"投影仪\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003dru33\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"\",\"pageType\":2,\"position\":1},{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003dru33\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images-test.example/pic20211112180442219737.png\",\"localBindType\":0,\"manufacturerCode\":\"780753004570\",\"manufacturerName\":\"OPPO\",\"modelName\":\"坚PS3S_2\",\"name\":\"HeyThings.ru33.zCbBQmEQ\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{},\"ssdpDeviceId\":\"zCbBQmEQ\",\"type\":8},\"frequencyOrder\":-400,\"isShow\":true,\"ssdpScanEntity\":{\"deviceAccessType\":1,\"entity\":{\"deviceAccessType\":1,\"ip\":\"192.168.1.238\",\"manufacture\":\"ru33\",\"name\":\"HeyThings.ru33.zCbBQmEQ\",\"uuid\":\"zCbBQmEQ\"}},\"timeStamp\":0}]}";
    public static final String HALF_VendorIE_Heythings = "{\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"\",\"categoryName\":\"摄像头\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devices-test.example/config-net-h5/index.html?id\\u003dru5I\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"com.heytap.camera.gwell\",\"pageType\":2,\"position\":0},{\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":8,\"packageName\":\"com.heytap.camera.gwell\",\"pageType\":1,\"position\":0}],\"icon\":\"https://images-test.example/pic20220222161228187108.png\",\"localBindType\":0,\"mac\":\"ru5I.031b\",\"manufacturerCode\":\"968851027301\",\"manufacturerName\":\"\",\"modelName\":\"AI智能云台相机4MP版\",\"name\":\"HeyThings.ru5I.031b.1\",\"needToWifiPage\":1,\"position\":0,\"scoreRules\":{\"scoringTable\":[{\"rssi\":-64,\"score\":\"200\"},{\"rssi\":-66,\"score\":\"100\"},{\"rssi\":-69,\"score\":\"80\"},{\"rssi\":-70,\"score\":\"50\"},{\"rssi\":-71,\"score\":\"0\"},{\"rssi\":-79,\"score\":\"-50\"},{\"rssi\":-81,\"score\":\"-100\"},{\"rssi\":-84,\"score\":\"-200\"}]},\"type\":1},\"frequencyOrder\":2437,\"isShow\":true,\"timeStamp\":1652786872130,\"wifiScanEntity\":{\"deviceAccessType\":1,\"jumpWifiPage\":false,\"wifiEntity\":{\"bssid\":\"ru5I.031b\",\"calculatelevel\":4,\"capabilities\":\"[ESS]\",\"frequency\":2437,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-38,\"rssi\":-38,\"ssid\":\"HeyThings.ru5I.031b.1\",\"timeStamp\":139068354182,\"wifiVendorEntity\":{\"capability\":6,\"pid\":\"ru5I\",\"random\":[-128,-78,-29,-14,28,-60,42,-96,114,75,72,-125,-114,-18,-35,-92],\"status\":1,\"vendorData\":[],\"vendorPid\":[]}}}}]}";
    public static final String Notify = "[{\"deviceAccessType\":0,\"jumpWifiPage\":true,\"quickAppInfo\":{\"configNetworkUrl\":\"hap://app/com.ezviz.quickapp/config_network?_DSP_\\u003d1\",\"manufactureCode\":\"599415058432\",\"quickAppPackageName\":\"com.ezviz.quickapp\"},\"wifiEntity\":{\"bssid\":\"c0:e7:bf:87:22:6e\",\"calculatelevel\":4,\"capabilities\":\"[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]\",\"frequency\":2422,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-53,\"rssi\":-53,\"ssid\":\"EZVIZ_F77672320\",\"timeStamp\":2139457660}}]";

    private static final String TAG = "SendBroadCastNotifyTransaction";
    /**
     * The same package is used both for the explicit class name and for setPackage, so only that
     * app can receive the broadcast.
     */
    private final String SMARTHOME_PKG_NAME = "com.heytap.smarthome";
    private Context mContext;

    private final int mShowType;
    private String mDeviceDatas;
    /**
     * Static, so it spaces broadcasts across all instances. It holds SystemClock.elapsedRealtime
     * values, which are unaffected by wall-clock changes. It starts at 0, so the first send after
     * boot goes out at once unless less than a second has elapsed.
     */
    private static long mLastSendTime;

    /**
     * The context may be null; onTask then skips the broadcast but still reports success.
     */
    public SendBroadCastNotifyTransaction(Context context, String datas , int showType) {
        mContext = context;
        mDeviceDatas = datas;
        mShowType = showType;
    }

    @Override
    protected Integer onTask() {
        // Scan-state gate. When it fails, nothing is sent and no preference is touched.
        if (!HeyThingsUtil.checkScanContinue(mContext)) {
            OAFScanLogUtil.d(TAG, "checkScanContinue failed onTask return");
            return 0;
        }
        // Stays 0 if the preference read throws, and then the 15-day check below lets a
        // notification through.
        long lastNotifyTime = 0;
        try {
            lastNotifyTime = PrefUtil.getDiscoveryLastNotify(mContext);
        } catch (AppContextNullException e) {
            OAFScanLogUtil.e(TAG, "getDiscoveryLastNotify AppContextNullException");
        }
        // Math.abs also blocks when the stored time lies up to 15 days in the future, for example
        // after the clock is set back. Example: last notify 10 days ago gives 864,000,000 <
        // 1,296,000,000, so the task returns.
        if (mShowType == SHOW_NOTIFY && Math.abs(System.currentTimeMillis() - lastNotifyTime) < CONST_NOTIFY_INTERVAL) {
            OAFScanLogUtil.d(TAG, "notify 15 day already show return");
            return 0;
        }

        try {
            // This daily limit is checked for every show type, notifications included. If the
            // count cannot be read, the error is logged and the send goes ahead.
            if (PrefUtil.getDialogLimitTimes(mContext) >= HeythingsConstants.DIALOG_LIMIT) {
                OAFScanLogUtil.w(TAG, "SendBroadCastNotifyTransaction false, today has show dialog 3 times");
                return 0;
            }
        } catch (AppContextNullException e) {
            LogUtil.e(TAG, "getDialogLimitTimes error" + e.getMessage());
        }

        if (mContext != null) {
            final Intent intent = new Intent("com.heytap.smarthome.discovery_notify");
            intent.setClassName(SMARTHOME_PKG_NAME, "com.heytap.smarthome.ipc.halfcreen.DiscoveryNotifyReceiver");
            intent.setPackage(SMARTHOME_PKG_NAME);
            try {
                intent.putExtra(EXTRY_KEY_SHOW_TYPE, mShowType);
                intent.putExtra(EXTRY_KEY_DEVICE_LIST, mDeviceDatas);
                // Lets the broadcast reach the receiver even while the smart home app is in the
                // stopped state.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            } catch (Throwable throwable){
                OAFScanLogUtil.e(TAG, "exception msg ="+throwable.getMessage());
            }

            // Example: last send at elapsed 5,000 ms and now 5,600 gives 600, which is not over
            // 1000, so the intent goes to sendMessageDelay instead of being sent now.
            if (SystemClock.elapsedRealtime() - mLastSendTime > 1000) {
                OAFScanLogUtil.d(TAG, "sendBroadcast mShowType="+mShowType +"  mDeviceDatas ="+mDeviceDatas);
                mContext.sendBroadcast(intent);
                // Records the send in preferences so that the next run's 15-day or daily-count
                // gate sees it.
                refreshSPSendData();
                mLastSendTime = SystemClock.elapsedRealtime();
            } else {
                sendMessageDelay(intent);
            }
        }
        // Success is reported even when the context is null or the send was only scheduled, and
        // every path returns 0.
        notifySuccess(0, 200);
        return 0;
    }

    /**
     * Posts a retry on the main looper one second later. The same intent object is reused, so the
     * extras set in onTask go out unchanged.
     */
    private void sendMessageDelay(final Intent intent) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                OAFScanLogUtil.d(TAG, "sendBroadcast delay mShowType="+mShowType +"  mDeviceDatas =" + mDeviceDatas);
                // Checked again because other sends may have moved mLastSendTime while this retry
                // waited.
                if (SystemClock.elapsedRealtime() - mLastSendTime > 1000) {
                    OAFScanLogUtil.d(TAG, "sendBroadcast success");
                    // The mark is set one second ahead of now, so a following send needs more than
                    // two seconds of real gap. Example: a delayed send at 10,000 stores 11,000,
                    // and a send at 11,800 sees 800 and is delayed again.
                    mLastSendTime = SystemClock.elapsedRealtime() +1000;
                    refreshSPSendData();
                    mContext.sendBroadcast(intent);
                } else {
                    OAFScanLogUtil.d(TAG, "sendBroadcast delay agian");
                    // There is no retry cap; it keeps reposting every second until the gap test
                    // passes.
                    sendMessageDelay(intent);
                }
            }
        }, 1000);
    }

    /**
     * Updates the preference that gates the next request of this show type. It runs right after an
     * immediate send, or just before a delayed one.
     */
    private void refreshSPSendData() {
        OAFScanLogUtil.d(TAG, "refreshSPSendData mShowType=" + mShowType);
        if (mShowType == SHOW_HALFT) {
            // The half-screen count rises only if the half screen is not on top both now and ten
            // seconds later. If it is on top at either check, this request is not counted.
            if (!HeyThingsUtil.checkTopIsSmartHomeHalfScreen()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!HeyThingsUtil.checkTopIsSmartHomeHalfScreen()) {
                            try {
                                int times = PrefUtil.getDialogLimitTimes(mContext);
                                OAFScanLogUtil.d(TAG, "refreshSPSendData SHOW_HALFT times=" + times);
                                // A plain read-then-write of the stored count, raising it by one
                                // per qualifying send.
                                PrefUtil.setDialogLimitTimes(mContext, ++times);
                            } catch (AppContextNullException e) {
                                OAFScanLogUtil.e(TAG, "getDialogLimitTimes AppContextNullException");
                            }
                        }
                    }
                }, 10000);

            }
        } else {
            // Reached for every show type other than SHOW_HALFT. It stores wall-clock time, which
            // the 15-day check compares against System.currentTimeMillis.
            try {
                PrefUtil.setDiscoveryLastNotify(mContext, System.currentTimeMillis());
            } catch (AppContextNullException e) {
                OAFScanLogUtil.e(TAG, "getDialogLimitTimes AppContextNullException");
            }
        }
    }

    /**
     * Notification entry point. The datas string is sent as given, and with a null listener
     * nothing observes the result.
     */
    public static void sendBroadCastNotifyDevice(Context context, final String datas) {
        SendBroadCastNotifyTransaction transaction = new SendBroadCastNotifyTransaction(context,datas,SHOW_NOTIFY);
        transaction.setListener(null);
        NetHelper.getInstance().startIOTransaction(transaction);
    }

    /**
     * Half-screen entry point. It wraps the list in a DiscoveryWrapper and serializes it with Gson
     * into the string carried under the scanlist extra.
     */
    public static void sendBroadCastHalfDevice(Context context, final List<DiscoveryBoWrapper> list) {
        DiscoveryWrapper discoveryWrapper = new DiscoveryWrapper();
        discoveryWrapper.setListDevices(list);
        Gson gson = new Gson();
        String macDatas = gson.toJson(discoveryWrapper);
        SendBroadCastNotifyTransaction transaction = new SendBroadCastNotifyTransaction(context,macDatas,SHOW_HALFT);
        transaction.setListener(null);
        NetHelper.getInstance().startIOTransaction(transaction);
    }

    /**
     * Same as the other entry points, but the caller picks the show type, so both gates apply
     * according to that value.
     */
    public static void sendBroadCasttest(Context context, final String datas, int showType) {
        SendBroadCastNotifyTransaction transaction = new SendBroadCastNotifyTransaction(context,datas, showType);
        transaction.setListener(null);
        NetHelper.getInstance().startIOTransaction(transaction);
    }

    /**
     * Reports every instance as equal to any object, so this class gives transactions no relative
     * ordering.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
