/*
 * Demo screen for a device-discovery SDK. onCreate loads the discovery plugin, calls UrlConfig's
 * log and server-debug switches, initialises the Wi-Fi and LAN scan singletons with the
 * application context, then wires every button to onClick. onClick dispatches on the view id to
 * one of three kinds of action: real scans through the plugin, with the Wi-Fi scan gated by a
 * runtime-permission check; hand-built BLE or Wi-Fi entities sent to NetHelper for discovery; or
 * canned JSON device lists broadcast through SendBroadCastNotifyTransaction. A main-looper Handler
 * repeats those canned broadcasts in rotation using the shared count field, and onDestroy clears
 * its queue.
 */
package com.heytap.smarthome.scan.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.entity.BlueEntity;
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.transaction.TransactionListener;
import com.heytap.smarthome.api.transaction.TransactionUIListener;
import com.heytap.smarthome.scan.R;
import com.heytap.smarthome.scan.api.scan.IoTLanScanApi;
import com.heytap.smarthome.scan.api.scan.IoTWifiScanApi;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.api.scan.net.UrlConfig;
import com.heytap.smarthome.scan.api.scan.net.local.SendBroadCastNotifyTransaction;
import com.heytap.smarthome.scan.plugin.HeythingsDiscoveryPlugin;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.AppInfoUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces. onCreate registers this activity as the click listener of
 * every button, so all presses meet in the single id dispatch in onClick, and it also passes
 * itself twice to the plugin constructor.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static so that the static checkOAFDeviceDiscovery can log under the same tag as the instance
     * methods. It is not final, so it could be reassigned.
     */
    private static String TAG = "MainActivity_IotScanApi";

    /**
     * Sample payload in the same listDevices shape that the vendor-IE send methods broadcast: one
     * entry holding a discoveryBo and a wifiScanEntity, plus an extra top-level from key.
     */
    public static final String VENDOR_IE_DEVICES = "{\"from\":1,\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"-5\",\"categoryName\":\"破壁机\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devconfig-staging.example/config-net-h5-android/index.html?id\\u003d243675168506747392\",\"jumpType\":4,\"packageName\":\"sdk.ov.midea.com.mideaovsdk\",\"pageType\":2,\"position\":1},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5-android/index.html?id\\u003d243675168506747392\",\"jumpType\":4,\"packageName\":\"sdk.ov.midea.com.mideaovsdk\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images-staging.example/pic20210119102446183337.png\",\"localBindType\":0,\"mac\":\"a8:40:7d:15:b9:ee\",\"manufacturerCode\":\"2000022517\",\"manufacturerName\":\"美的\",\"modelName\":\"MJ-EBL1561\",\"name\":\"midea_f1_0010\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{\"scoringTable\":[{\"rssi\":-99,\"score\":\"100\"},{\"rssi\":456,\"score\":\"455\"}]},\"type\":1},\"frequencyOrder\":2412,\"isShow\":true,\"timeStamp\":1636016284312,\"wifiScanEntity\":{\"deviceAccessType\":0,\"jumpWifiPage\":true,\"quickAppInfo\":{\"configNetworkUrl\":\"hap://app/com.midea.iot.application/config_network?_DSP_\\u003d1\",\"manufactureCode\":\"2000022517\",\"quickAppPackageName\":\"com.midea.iot.application\"},\"wifiEntity\":{\"bssid\":\"a8:40:7d:15:b9:ee\",\"calculatelevel\":4,\"capabilities\":\"[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]\",\"frequency\":2412,\"is5G\":false,\"level\":-23,\"rssi\":-23,\"ssid\":\"midea_f1_0010\",\"timeStamp\":92698000144,\"wifiVendorEntity\":{\"capability\":3,\"pid\":\"MIDEA_F1_6700046L\",\"random\":[60,14,-2,121,-121,-80,-24,-54,-44,70,-55,-43,-9,-64,-13,78],\"status\":1,\"vendorData\":[10,40,-87,52,-104,-88,-77,125,-119,-122,-49,-98,92,-117,64,35,127,120,101,19,-77,-101,120,14,-72,-89,-74,124,-16,14,102,-66,-23,-73,-56,-61,61,109,89,52,102,-93,18,8,-55,15,9,63,-80,63,21,-6],\"vendorPid\":[70,49,38,54,55,48,48,48,52,54,76,38,48,48,48,48]}}}}]}";

    /**
     * Assigned and loaded in onCreate before any button gets its listener, so the Wi-Fi and LAN
     * scan buttons always reach a loaded plugin.
     */
    private HeythingsDiscoveryPlugin mHeythingsDiscoveryPlugin;

    /**
     * Rotation index read and advanced by every sendMuiltDevice chain. It is only touched from
     * Runnables on the main looper, so all reads and writes happen on the UI thread and need no
     * locking.
     */
    int count = 0;

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread. The field is
     * final, so the queue that onDestroy clears is the same one every rotation chain was posted
     * to.
     */
    private final Handler mMuiltHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_demo);
        // The plugin is built and onLoad runs before the scan singletons are initialised and
        // before any click listener exists, so no press can reach an unloaded plugin.
        mHeythingsDiscoveryPlugin = new HeythingsDiscoveryPlugin(this, this);
        mHeythingsDiscoveryPlugin.onLoad();
        // These UrlConfig switches are set before the scan APIs are initialised below.
        UrlConfig.showLog();
        UrlConfig.setServerDebug(true);
        // Both singletons get the application context rather than the activity, so a singleton
        // that keeps the context does not keep this activity alive.
        IoTWifiScanApi.getInstance().init(this.getApplicationContext());
        IoTLanScanApi.getInstance().init(this.getApplicationContext());
        findViewById(R.id.plugin_start_scan_wifi).setOnClickListener(this);
        findViewById(R.id.is_app_support).setOnClickListener(this);
        findViewById(R.id.plugin_start_scan_lan).setOnClickListener(this);
        findViewById(R.id.stop_wifi_scan).setOnClickListener(this);
        findViewById(R.id.send_notify).setOnClickListener(this);
        findViewById(R.id.send_vendorie_media).setOnClickListener(this);
        findViewById(R.id.send_vendorie_heythings).setOnClickListener(this);
        findViewById(R.id.send_ble_cloud).setOnClickListener(this);
        findViewById(R.id.send_ble_heythings).setOnClickListener(this);
        findViewById(R.id.send_lan_heythings).setOnClickListener(this);
        findViewById(R.id.send_muilt_device).setOnClickListener(this);
        findViewById(R.id.ble_scan1).setOnClickListener(this);
        findViewById(R.id.ble_scan2).setOnClickListener(this);
        findViewById(R.id.light_request_net).setOnClickListener(this);
        findViewById(R.id.check_oaf_support).setOnClickListener(this);
        findViewById(R.id.update_config).setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        // A null token removes every pending Runnable and message, which ends every rotation
        // chain. Without this call, the anonymous Runnables, which hold a reference to this
        // activity, would keep rescheduling themselves after it is destroyed.
        mMuiltHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the id in turn, and the first match wins. An id not listed, such as
        // a long-click-only item, does nothing here.
        if (view.getId() == R.id.plugin_start_scan_wifi) {
            queryRuntimePermissWifi();
        } else if(view.getId() == R.id.is_app_support){
            try {
                // AppContextNullException is a checked exception, so the call has to sit in a try
                // block. A failure is only printed, and the press then has no further effect.
                AppInfoUtil.isAppSupport(MainActivity.this);
            } catch (AppContextNullException e) {
                e.printStackTrace();
            }
        }else if(view.getId() == R.id.plugin_start_scan_lan){
            mHeythingsDiscoveryPlugin.startLanScan();
        }else if(view.getId() == R.id.stop_wifi_scan){
            // Stops the Wi-Fi scan on the singleton directly, while starting the scan goes through
            // the plugin.
            IoTWifiScanApi.getInstance().stopScan();
        }else if(view.getId() == R.id.send_notify){
            sendNotify();
        } else if(view.getId() == R.id.send_vendorie_media){
            sendVendorIEMediaDevice();
        }else if(view.getId() == R.id.send_vendorie_heythings){
            sendVendorIEHeythingsDevice();
        }else if(view.getId() == R.id.send_ble_cloud){
            sendBLECloudDevice();
        }else if(view.getId() == R.id.send_ble_heythings){
            sendBLEHeythingsDevice();
        }else if(view.getId() == R.id.send_lan_heythings){
            sendLanHeythingsDevice();
        }else if(view.getId() == R.id.send_muilt_device){
            sendMuiltDevice();
        }
        else if(view.getId() == R.id.check_oaf_support){
            checkOAFDeviceDiscovery(this);
        }else if(view.getId() == R.id.ble_scan1){
            // Builds a one-element BLE list by hand: a fixed address and name, timestamp 0, and a
            // quick-app info carrying a package name and manufacturer code. The whole list is then
            // sent for discovery in a single call.
            List<BlueScanEntity> blueScanEntities = new ArrayList<>();
            BlueScanEntity blueScanEntity = new BlueScanEntity();
            BlueEntity blueEntity = new BlueEntity();
            blueEntity.setBlueAddress("EF:10:16:63:9D:25");
            blueEntity.setBlueName("Lebooo-O1");
            blueEntity.setTimeStamp(0);
            blueScanEntity.setBlueEntity(blueEntity);
            NetworkConfigurationResponse.QuickAppInfo info = new NetworkConfigurationResponse.QuickAppInfo();
            info.setQuickAppPackageName("com.heytap.lefanrobot");
            info.setManufactureCode("640875049283");
            blueScanEntity.setQuickAppInfo(info);
            blueScanEntities.add(blueScanEntity);
            // The listener is a TransactionUIListener, so the result is handled through its
            // success and failed UI callbacks.
            NetHelper.getInstance().deviceDiscoveryBle(this, blueScanEntities,
                    new TransactionUIListener<DiscoveryWrapper>() {
                        @Override
                        protected void onTransactionSuccessUI(int i, int i1, int i2, DiscoveryWrapper discoveryWrapper) {
                            OAFScanLogUtil.d(TAG,"deviceDiscoveryBle success");
                            // Passes the discovered device list from the response straight to the
                            // broadcast helper, so the devices the server resolves are broadcast
                            // just as the canned samples are.
                            SendBroadCastNotifyTransaction.sendBroadCastHalfDevice(MainActivity.this, discoveryWrapper.getListDevices());
                        }

                        @Override
                        protected void onTransactionFailedUI(int i, int i1, int i2, Object o) {
                            OAFScanLogUtil.d(TAG,"deviceDiscoveryBle failed");
                            super.onTransactionFailedUI(i, i1, i2, o);
                        }

                        @Override
                        public void onTransactionFailed(int i, int i1, int i2, Object o) {

                        }
                    });
        }else if(view.getId() == R.id.light_request_net){
            // A serialized WifiScanEntity: a Wi-Fi entity with open capabilities, deviceAccessType
            // 1 and jumpWifiPage false.
            String configString = "{\"deviceAccessType\":1,\"jumpWifiPage\":false,\"wifiEntity\":{\"bssid\":\"ru6E.08d8\",\"calculatelevel\":4,\"capabilities\":\"[ESS]\",\"frequency\":2412,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-41,\"rssi\":-41,\"ssid\":\"HeyThings.ru6E.08d8.1\",\"timeStamp\":19842867485,\"wifiVendorEntity\":{\"capability\":1,\"pid\":\"ru6E\",\"random\":[-89,-35,98,30,18,28,-91,20,-39,-110,-19,102,19,-1,-15,-125],\"status\":1,\"vendorData\":[],\"vendorPid\":[]}}}";
            Gson gson = new Gson();
            // Gson maps each JSON key onto the field of the same name in WifiScanEntity. Keys with
            // no matching field are skipped rather than causing an error.
            WifiScanEntity wifiScanEntity = gson.fromJson(configString,WifiScanEntity.class);
            ArrayList<WifiScanEntity> lists = new ArrayList<>();
            lists.add(wifiScanEntity);
            NetHelper.getInstance().deviceDiscoveryWifi(this,lists,new TransactionListener<DiscoveryWrapper>() {
                @Override
                public void onTransactionSucess(int i, int i1, int i2, DiscoveryWrapper discoveryWrapper) {

                }

                @Override
                public void onTransactionFailed(int i, int i1, int i2, Object o) {

                }
            });

        }else if(view.getId() == R.id.ble_scan2){
            List<BlueScanEntity> blueScanEntities = new ArrayList<>();
            BlueScanEntity blueScanEntity = new BlueScanEntity();
            BlueEntity blueEntity = new BlueEntity();
            // Unlike the first BLE button, this entity sets deviceAccessType 1 and jumpWifiPage
            // false and sets no quick-app info. Its address and name use the dotted form seen in
            // the LAN and vendor-IE samples, not a MAC address.
            blueEntity.setBlueAddress("ru6E.08d8");
            blueEntity.setBlueName("HeyThings.ru6E.08d8.1");
            blueEntity.setTimeStamp(0);
            blueScanEntity.setBlueEntity(blueEntity);
            blueScanEntity.setDeviceAccessType(1);
            blueScanEntity.setJumpWifiPage(false);
            blueScanEntities.add(blueScanEntity);
            NetHelper.getInstance().deviceDiscoveryBle(this, blueScanEntities,
                    new TransactionUIListener<DiscoveryWrapper>() {
                        @Override
                        protected void onTransactionSuccessUI(int i, int i1, int i2, DiscoveryWrapper discoveryWrapper) {
                            OAFScanLogUtil.d(TAG,"deviceDiscoveryBle success");
                            SendBroadCastNotifyTransaction.sendBroadCastHalfDevice(MainActivity.this, discoveryWrapper.getListDevices());
                        }

                        @Override
                        protected void onTransactionFailedUI(int i, int i1, int i2, Object o) {
                            OAFScanLogUtil.d(TAG,"deviceDiscoveryBle failed");
                            super.onTransactionFailedUI(i, i1, i2, o);
                        }

                        @Override
                        public void onTransactionFailed(int i, int i1, int i2, Object o) {

                        }
                    });
        }
    }

    /**
     * Starts a rotation, lasting until the activity is destroyed, that sends one canned device
     * broadcast every 2000 ms. Each press starts another independent chain. All chains share
     * count, so their picks interleave and each chain advances the rotation for the others.
     */
    private void sendMuiltDevice() {
        // Each chain waits 2000 ms before its first broadcast, so a press shows nothing for two
        // seconds. Two presses give two chains with staggered delays.
        mMuiltHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace for one chain: count 0 sends the first vendor-IE sample, 1 the LAN sample,
                // 2 the BLE cloud sample, 3 the second vendor-IE sample, and 4 wraps to case 0.
                // With two chains running, each run advances count for both, so each chain sees
                // every other value. If count ever overflowed to a negative value, Java's
                // remainder could be negative, for example -3, and no case would run.
                switch (count % 4 ){
                    case 0:
                        sendVendorIEMediaDevice();
                        break;
                    case 1:
                        sendLanHeythingsDevice();
                        break;
                    case 2:
                        sendBLECloudDevice();
                        break;
                    case 3:
                        sendVendorIEHeythingsDevice();
                        break;
                }
                count ++;
                // Reschedules itself, so the chain lasts until the activity is destroyed. Leave
                // this call last so that count is already advanced when the next run reads it.
                sendMuiltDevice();
            }
        },2000);

    }

    private void sendNotify() {
        // Unlike the other send methods, this payload is a bare JSON array of one Wi-Fi scan
        // entity rather than an object with listDevices, and the call passes 2 where the others
        // pass 1.
        String deviceJsonWrapper = "[{\"deviceAccessType\":0,\"jumpWifiPage\":true,\"quickAppInfo\":{\"configNetworkUrl\":\"hap://app/com.ezviz.quickapp/config_network?_DSP_\\u003d1\",\"manufactureCode\":\"599415058432\",\"quickAppPackageName\":\"com.ezviz.quickapp\"},\"wifiEntity\":{\"bssid\":\"c0:e7:bf:87:22:6e\",\"calculatelevel\":4,\"capabilities\":\"[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]\",\"frequency\":2422,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-53,\"rssi\":-53,\"ssid\":\"EZVIZ_F77672320\",\"timeStamp\":2139457660}}]";
        SendBroadCastNotifyTransaction.sendBroadCasttest(this.getApplicationContext(),
                deviceJsonWrapper,2);
    }

    private void sendVendorIEMediaDevice() {
        // Payload shape: an object whose listDevices holds one entry, combining a discoveryBo
        // (category, jump results, score rules) with the wifiScanEntity it was matched from,
        // including vendor data bytes. This is case 0 of the rotation.
        String deviceJsonWrapper = "{\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"\",\"categoryName\":\"破壁机\",\"deviceJumpResultList\":[{\"controlPath\":\"https://devconfig.example/config-net-h5/index.html?id\\u003d272048818779545088\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":4,\"packageName\":\"sdk.ov.midea.com.mideaovsdk\",\"pageType\":2,\"position\":1},{\"controlPath\":\"https://devconfig.example/config-net-h5/index.html?id\\u003d272048818779545088\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":4,\"packageName\":\"sdk.ov.midea.com.mideaovsdk\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images.example/pic20210329150422827790.png\",\"localBindType\":0,\"mac\":\"a8:40:7d:15:b9:ee\",\"manufacturerCode\":\"440681000038581\",\"manufacturerName\":\"美的\",\"modelName\":\"MJ-EBL1561\",\"name\":\"midea_f1_0010\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{\"scoringTable\":[{\"rssi\":-100,\"score\":\"200\"}]},\"type\":1},\"frequencyOrder\":2412,\"isShow\":true,\"timeStamp\":1652086426044,\"wifiScanEntity\":{\"deviceAccessType\":0,\"jumpWifiPage\":true,\"quickAppInfo\":{\"configNetworkUrl\":\"hap://app/com.midea.iot.application/config_network?_DSP_\\u003d1\",\"manufactureCode\":\"440681000038581\",\"quickAppPackageName\":\"com.midea.iot.application\"},\"wifiEntity\":{\"bssid\":\"a8:40:7d:15:b9:ee\",\"calculatelevel\":4,\"capabilities\":\"[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]\",\"frequency\":2412,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-33,\"rssi\":-33,\"ssid\":\"midea_f1_0010\",\"timeStamp\":52582449029,\"wifiVendorEntity\":{\"capability\":3,\"pid\":\"MIDEA_F1_6700046L\",\"random\":[-25,39,-116,-33,109,14,-7,44,25,-77,99,-107,113,-98,-99,9],\"status\":1,\"vendorData\":[10,40,-112,-67,3,-88,-111,48,-114,-1,61,13,-70,119,-123,-25,-89,-121,-49,57,71,62,-127,65,60,9,-64,96,-77,-106,74,-96,120,-12,74,-57,-111,-37,-22,-116,65,-122,18,8,53,74,-41,-92,63,114,0,126],\"vendorPid\":[70,49,38,54,55,48,48,48,52,54,76,38,48,48,48,48]}}}}]}";
        SendBroadCastNotifyTransaction.sendBroadCasttest(this.getApplicationContext(),
                deviceJsonWrapper,1);
    }

    private void sendVendorIEHeythingsDevice() {
        // Same listDevices shape as the first vendor-IE sample, but the Wi-Fi entity has
        // deviceAccessType 1, empty vendorData and vendorPid, and the discoveryBo carries a longer
        // rssi scoring table. This is case 3 of the rotation.
        String deviceJsonWrapper = "{\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"\",\"categoryName\":\"摄像头\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003dru5I\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"com.heytap.camera.gwell\",\"pageType\":2,\"position\":0},{\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":8,\"packageName\":\"com.heytap.camera.gwell\",\"pageType\":1,\"position\":0}],\"icon\":\"https://images-staging.example/pic20220222161228187108.png\",\"localBindType\":0,\"mac\":\"ru5I.031b\",\"manufacturerCode\":\"968851027301\",\"manufacturerName\":\"\",\"modelName\":\"AI智能云台相机4MP版\",\"name\":\"HeyThings.ru5I.031b.1\",\"needToWifiPage\":1,\"position\":0,\"scoreRules\":{\"scoringTable\":[{\"rssi\":-64,\"score\":\"200\"},{\"rssi\":-66,\"score\":\"100\"},{\"rssi\":-69,\"score\":\"80\"},{\"rssi\":-70,\"score\":\"50\"},{\"rssi\":-71,\"score\":\"0\"},{\"rssi\":-79,\"score\":\"-50\"},{\"rssi\":-81,\"score\":\"-100\"},{\"rssi\":-84,\"score\":\"-200\"}]},\"type\":1},\"frequencyOrder\":2437,\"isShow\":true,\"timeStamp\":1652786872130,\"wifiScanEntity\":{\"deviceAccessType\":1,\"jumpWifiPage\":false,\"wifiEntity\":{\"bssid\":\"ru5I.031b\",\"calculatelevel\":4,\"capabilities\":\"[ESS]\",\"frequency\":2437,\"is24G\":false,\"is24GAnd5G\":false,\"is5G\":false,\"level\":-38,\"rssi\":-38,\"ssid\":\"HeyThings.ru5I.031b.1\",\"timeStamp\":139068354182,\"wifiVendorEntity\":{\"capability\":6,\"pid\":\"ru5I\",\"random\":[-128,-78,-29,-14,28,-60,42,-96,114,75,72,-125,-114,-18,-35,-92],\"status\":1,\"vendorData\":[],\"vendorPid\":[]}}}}]}";
        SendBroadCastNotifyTransaction.sendBroadCasttest(this.getApplicationContext(),
                deviceJsonWrapper,1);
    }

    private void sendBLECloudDevice() {
        // The entry pairs a discoveryBo of type 2 with a blueScanEntity instead of a
        // wifiScanEntity, and has empty score rules. Its address, name and manufacturer code match
        // the entity built by the first BLE scan button. This is case 2 of the rotation.
        String deviceJsonWrapper = "{\"listDevices\":[{\"blueScanEntity\":{\"blueEntity\":{\"blueAddress\":\"EF:10:16:63:9D:25\",\"blueName\":\"Lebooo-O1\",\"rssi\":0,\"timeStamp\":0},\"deviceAccessType\":0,\"jumpWifiPage\":false,\"quickAppInfo\":{\"manufactureCode\":\"640875049283\",\"quickAppPackageName\":\"com.heytap.lefanrobot\"}},\"discoveryBo\":{\"categoryName\":\"电动牙刷\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":2,\"position\":0},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003d387905101088279040\",\"jumpType\":4,\"packageName\":\"com.lebooo.oppopluginsdk\",\"pageType\":1,\"position\":0}],\"icon\":\"https://images-staging.example/pic20220228094859921889.png\",\"localBindType\":0,\"mac\":\"EF:10:16:63:9D:25\",\"manufacturerCode\":\"640875049283\",\"manufacturerName\":\"力博得\",\"modelName\":\"LBD-183502A\",\"name\":\"Lebooo-O1\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{},\"type\":2},\"frequencyOrder\":-300,\"isShow\":true,\"timeStamp\":0}]}";
        SendBroadCastNotifyTransaction.sendBroadCasttest(this.getApplicationContext(),
                deviceJsonWrapper,1);
    }

    private void sendBLEHeythingsDevice() {
        // A BLE entry with deviceAccessType 1 and no quick-app info. It is not part of the
        // sendMuiltDevice rotation, so only its own button sends it.
        String deviceJsonWrapper = "{\"listDevices\":[{\"blueScanEntity\":{\"blueEntity\":{\"blueAddress\":\"rtyu.76fc\",\"blueName\":\"HeyThings.rtyu.76fc\",\"rssi\":0,\"timeStamp\":0},\"deviceAccessType\":1,\"jumpWifiPage\":false},\"discoveryBo\":{\"categoryName\":\"扫地机器人\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003drtyu\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":2,\"position\":0},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003drtyu\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":2,\"position\":1},{\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":8,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":1,\"position\":0},{\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":8,\"packageName\":\"com.heytap.lefanrobot\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images-staging.example/pic20210910103837569253.png\",\"localBindType\":0,\"mac\":\"rtyu.76fc\",\"manufacturerCode\":\"640875049283\",\"manufacturerName\":\"\",\"modelName\":\"N1\",\"name\":\"HeyThings.rtyu.76fc\",\"needToWifiPage\":1,\"position\":0,\"scoreRules\":{},\"type\":2},\"frequencyOrder\":-300,\"isShow\":true,\"timeStamp\":0}]}";
        SendBroadCastNotifyTransaction.sendBroadCasttest(this.getApplicationContext(),
                deviceJsonWrapper,1);
    }

    private void sendLanHeythingsDevice() {
        // The entry carries an ssdpScanEntity holding an ip, uuid and name in place of a Wi-Fi or
        // BLE entity, and the discoveryBo links to it through ssdpDeviceId. This is case 1 of the
        // rotation.
        String deviceJsonWrapper = "{\"listDevices\":[{\"discoveryBo\":{\"attachment\":\"\",\"categoryName\":\"投影仪\",\"deviceJumpResultList\":[{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003dru33\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"\",\"pageType\":2,\"position\":1},{\"controlPath\":\"http://devconfig-staging.example/config-net-h5/index.html?id\\u003dru33\",\"deviceId\":\"\",\"deviceName\":\"\",\"jumpType\":3,\"packageName\":\"\",\"pageType\":1,\"position\":1}],\"icon\":\"https://images-staging.example/pic20211112180442219737.png\",\"localBindType\":0,\"manufacturerCode\":\"780753004570\",\"manufacturerName\":\"OPPO\",\"modelName\":\"坚PS3S_2\",\"name\":\"HeyThings.ru33.zCbBQmEQ\",\"needToWifiPage\":0,\"position\":0,\"scoreRules\":{},\"ssdpDeviceId\":\"zCbBQmEQ\",\"type\":8},\"frequencyOrder\":-400,\"isShow\":true,\"ssdpScanEntity\":{\"deviceAccessType\":1,\"entity\":{\"deviceAccessType\":1,\"ip\":\"192.168.1.238\",\"manufacture\":\"ru33\",\"name\":\"HeyThings.ru33.zCbBQmEQ\",\"uuid\":\"zCbBQmEQ\"}},\"timeStamp\":0}]}";

        SendBroadCastNotifyTransaction.sendBroadCasttest(this.getApplicationContext(),
                deviceJsonWrapper,1);
    }


    /**
     * Key in Settings.Secure that checkOAFDeviceDiscovery reads.
     */
    private static final String OAF_SUPPORT_SCAN = "accessory_support_advanced_scan";

    /**
     * Static and given a Context, so it works with any context. From this class it is called with
     * the activity itself.
     */
    public static void checkOAFDeviceDiscovery(Context context){
        // getInt returns the default of -1 when the key is absent, so -1 in the log means the
        // setting is unset, not a stored value. The value is only logged and not returned.
        int oafDeviceDiscovery = Settings.Secure.getInt(context.getContentResolver(), OAF_SUPPORT_SCAN, -1);
        OAFScanLogUtil.d(TAG,"checkOAFDeviceDiscovery value = " + oafDeviceDiscovery);
    }


    @Override
    public boolean onLongClick(View view) {
        // Acts only on views with this id whose tag holds a DiscoveryBoWrapper. A view with a
        // missing tag falls through without a dialog, and a tag of another type would throw
        // ClassCastException at the cast.
        if (view.getId() == R.id.view_id_item) {
            DiscoveryBoWrapper discoveryBoWrapper = (DiscoveryBoWrapper) view.getTag();
            if (discoveryBoWrapper != null) {
                Dialog dialog = getLongDialog(discoveryBoWrapper, view);
                dialog.show();
                return false;
            }
        }
        return false;
    }

    private Dialog getLongDialog(DiscoveryBoWrapper discoveryBoWrapper, View view) {
        // Builds, but does not show, a two-button dialog. The caller shows it. The listeners
        // capture the wrapper of the long-pressed item.
        return new AlertDialog.Builder(this)
                .setPositiveButton("跳转添加页面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog,  int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog,  int which) {
                        List<DiscoveryBoWrapper> deviceLists = new ArrayList<>();
                        deviceLists.add(discoveryBoWrapper);
                        dialog.dismiss();
                    }
                }).create();
    }

    private void addDevice(DiscoveryBoWrapper discoveryBoWrapperEntity) {

    }


    /**
     * Starts the Wi-Fi scan only when no runtime permission is still needed. Otherwise it only
     * requests the permissions. onRequestPermissionsResult does not start the scan, so a second
     * press after granting is what starts it.
     */
    private void queryRuntimePermissWifi() {
        Log.d(TAG, "queryRuntimePermissWifi");
        if (RuntimePermissionUtil.isNeedRuntimePermissions(MainActivity.this)) {
            Log.d(TAG, "queryRuntimePermissWifi isNeedRuntimePermissions");
            RuntimePermissionUtil.requestRuntimePermissions(MainActivity.this);
        } else {
            Log.d(TAG, "queryRuntimePermissWifi permissions pass");
            mHeythingsDiscoveryPlugin.startWifiScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is examined. Any other code is left entirely to the superclass call
        // above.
        if (requestCode == 1) {
            //请求的权限结果数组长度大于0表示有权限返回
            if (permissions.length > 0) {
                //剔除已经获取到的权限
                ArrayList<String> permissionArray = new ArrayList<>();
                // PackageManager.PERMISSION_GRANTED is 0, so any non-zero result marks a
                // permission that was refused. For example, permissions [A, B] with grantResults
                // [0, -1] give [B]. The loop bounds on grantResults and indexes permissions,
                // relying on the two arrays having the same length.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0) {
                        permissionArray.add(permissions[i]);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any activity returns, whatever its request or result code. If permissions are
        // still missing, for example after the user visits a settings screen, it requests them
        // again, and it never starts the scan itself.
        if (RuntimePermissionUtil.isNeedRuntimePermissions(MainActivity.this)) {
            RuntimePermissionUtil.requestRuntimePermissions(MainActivity.this);
        }
    }
}
