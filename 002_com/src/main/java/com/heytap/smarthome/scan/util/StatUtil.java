/*
 * Builds statistic maps keyed by the public string constants, holding version "v1.0" and
 * millisecond timestamps stored as text. doStat turns scan results into DeviceInfoNotify entries.
 * It runs doStatDiscoveryNotify only when the date stored through PrefUtil differs from today's
 * date. It runs doStatBroadcastNotify with the JSON form of the same entries on every call.
 */
package com.heytap.smarthome.scan.util;

import android.content.Context;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.entity.WifiEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiVendorEntity;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.scan.api.scan.entity.DeviceInfoNotify;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.api.scan.stat.entity.DeviceScanType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatUtil {
    public static String VER = "ver";
    public static String TIME = "time";
    public static String EVENT_TIME = "eventTime";
    public static String DEVICE_AMOUNT = "deviceAmount";
    public static String DEVICE_INFO = "deviceInfo";
    public static String SCANTYPE= "scanType";
    public static String TRIGGER_TIME= "triggerTime";
    private static String TAG = "statconst";




    /**
     * Formats the current time as yyyyMMdd in the default time zone, giving the eight-digit key
     * that doStat compares with the stored notify date.
     */
    public static String getYYMMDD(){
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String todayStrs = df.format(date);
        String yesterdayStrs = df.format(date);
        return yesterdayStrs;
    }

    /**
     * Records the trigger moment as System.currentTimeMillis() text along with scanType "1";
     * doStatScanStep2VendorIE fills the same three keys.
     */
    public static void doStatScanStartVendorIE(){
        Map map = new HashMap();
        map.put(VER, "v1.0");
        map.put(TRIGGER_TIME, "" + System.currentTimeMillis());
        map.put(SCANTYPE, "1");
    }
    public static void doStatScanStep2VendorIE(){

        Map map = new HashMap();
        map.put(VER, "v1.0");
        map.put(TRIGGER_TIME, "" + System.currentTimeMillis());
        map.put(SCANTYPE, "1");

    }

    public static void doStatScanFindDevice(){

        Map map = new HashMap();
        map.put(VER, "v1.0");
        map.put(TIME, "" + System.currentTimeMillis());


    }
    /**
     * A null or empty list gives amount "0" and an empty info string. Otherwise the amount is the
     * list size and the info is a JSON array holding one DeviceScanType per device, in list order.
     */
    public static void doStatDiscoveryNotify(List<DeviceInfoNotify> deviceList){
        Map map = new HashMap();
        map.put(VER, "v1.0");
        map.put(EVENT_TIME, "" + System.currentTimeMillis());
        if (ListUtils.isNullOrEmpty(deviceList)) {
            map.put(DEVICE_AMOUNT, "0");
            map.put(DEVICE_INFO, "");
        } else {
            map.put(DEVICE_AMOUNT, "" + deviceList.size());


            List<DeviceScanType> deviceListStr = new ArrayList<DeviceScanType>();
            for (DeviceInfoNotify deviceBean:deviceList) {
                DeviceScanType deviceScanType = new DeviceScanType();
                // Vendor-IE devices get scan type "3" and all others "1", so a list of [vendor-IE,
                // plain] gives amount "2" and types "3", "1".
                if(deviceBean.isVendorIE()){
                    deviceScanType.setScanType("3");

                }else{
                    deviceScanType.setScanType("1");
                }
                deviceListStr.add(deviceScanType);
            }

            Gson g = new Gson();
            String deviceInfo = g.toJson(deviceListStr);


            map.put(DEVICE_INFO, deviceInfo);
        }
    }
    public static void doStatBroadcastNotify(String deviceInfo){
        Map map = new HashMap();
        map.put(VER,"v1.0");
        map.put(DEVICE_INFO,deviceInfo);
    }
    public static void doStat(List<WifiScanEntity> list, Context context){
        List<DeviceInfoNotify> deviceList = new ArrayList<DeviceInfoNotify>();
        if(!ListUtils.isNullOrEmpty(list)){

            OAFScanLogUtil.d(TAG,"dicovery notify "+list.size());
            for (WifiScanEntity bean: list) {

                DeviceInfoNotify deviceInfoNotify=new DeviceInfoNotify();

                if(bean.getQuickAppInfo()!=null){
                    deviceInfoNotify.setManufaCode(bean.getQuickAppInfo().getManufactureCode());
                }
                // The pid is taken from the SSID only for access type 1 when a Wi-Fi entity is
                // present.
                if(bean.getDeviceAccessType() == 1){
                    if(bean.getWifiEntity() != null){
                        deviceInfoNotify.setPid(HeyThingsUtil.getPidFromAp(bean.getWifiEntity().getSsid()));
                    }

                }
                WifiEntity wifiEntity = bean.getWifiEntity();
                if(wifiEntity!=null){
                    WifiVendorEntity wifiVendorEntity=wifiEntity.getWifiVendorEntity();
                    if(wifiVendorEntity!=null){
                        // Any vendor entity marks the entry as vendor IE, even when its pid bytes
                        // are null or too short to give a category.
                        deviceInfoNotify.setVendorIE(true);
                        byte[] VendorPid=wifiVendorEntity.getVendorPid();
                        if(VendorPid!=null){
                            // The bytes are decoded with the default charset and split on a
                            // literal '&'. "a&b&c" sets category "a", while split drops the
                            // trailing empty field of "a&b&", leaving two parts, so no category is
                            // set.
                            final String[] strArray = new String(VendorPid).split("\\&");
                            if(strArray!=null&&strArray.length>=3){
                                deviceInfoNotify.setCagegory(strArray[0]);
                            }
                        }
                    }
                }


                deviceInfoNotify.setFindDeviceNetworkType("1");
                deviceInfoNotify.setType("2");
                deviceList.add(deviceInfoNotify);

            }
        }

        String yymmdd = getYYMMDD();
        try {
            // Daily gate: when the stored date differs, the discovery stat runs and today's date
            // is stored, so later calls on the same date skip it. An AppContextNullException from
            // PrefUtil is logged, and the broadcast stat below still runs.
            if (!yymmdd.equals(PrefUtil.getDiscoveryReachLastNotify(context))){
                doStatDiscoveryNotify(deviceList);
                PrefUtil.setDiscoveryReachLastNotify(context,yymmdd);
            }
        } catch (AppContextNullException e) {
            OAFScanLogUtil.e(TAG,"exception msg ="+e.getMessage());
        }
        // Runs on every call; an empty scan list gives "[]".
        Gson g = new Gson();
        String deviceInfo = g.toJson(deviceList);
        doStatBroadcastNotify(deviceInfo);
    }
}
