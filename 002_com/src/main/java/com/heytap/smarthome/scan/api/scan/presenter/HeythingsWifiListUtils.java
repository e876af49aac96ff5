/*
 * Turns the device's latest Wi-Fi scan results into WifiScanEntity lists for the smart-home scan
 * flow, and keeps a process-wide list of keys that have already been requested. The two public
 * getters read WifiManager scan results and pass them to one of two filters that share the same
 * conversion. An SSID beginning with "HeyThings." becomes a direct-connect entry whose BSSID is
 * rebuilt from the name. Any other SSID yields one entry per NetworkRule in apMap that matchSsid
 * accepts, carrying that rule's QuickAppInfo and jump flag. Decoded vendor IE data is attached
 * when present, and the vendor-IE filter also drops results that carry none.
 */
package com.heytap.smarthome.scan.api.scan.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.entity.WifiEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiVendorEntity;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.autoscan.util.WifiUtil;
import com.heytap.smarthome.api.autoscan.util.WifiVendorIEReceiveUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HeythingsWifiListUtils {

    /**
     * Keys recorded by addAlreadyRequestCacheDevice; destory sets it to null and the next add
     * recreates it, and it is only touched inside the synchronized methods.
     */
    private static List<String> alreadyRequestNetCacheList = new ArrayList<>();
    private static final String TAG = "WifiListUtils";
    /**
     * Prefix that marks a device by SSID alone; because of the trailing dot, an SSID of just
     * "HeyThings" does not match.
     */
    private static String HEY_THINGS = "HeyThings.";
    /**
     * Access type given to every HeyThings-named entry; rule-matched entries leave it unset.
     */
    private static int CONNECT_DIRECT = 1;

    /**
     * Appends without checking for duplicates, so the same key can be stored several times, which
     * does not change what checkDiscoveryAlreadyRequest returns.
     */
    public synchronized static void addAlreadyRequestCacheDevice(String key) {
        OAFScanLogUtil.d(TAG, "addAlreadyRequestCacheDevice key= " + key);

        // destory leaves the list null, so it is recreated here instead of failing on add.
        if (alreadyRequestNetCacheList == null) {
            alreadyRequestNetCacheList = new ArrayList<>();
        }
        alreadyRequestNetCacheList.add(key);
    }

    /**
     * Returns true only if an equal key was added since the last destory, using List.contains.
     */
    public synchronized static boolean checkDiscoveryAlreadyRequest(String key) {
        // The isShowLog guard avoids building the string of the whole list when logging is off.
        if (OAFScanLogUtil.isShowLog()) {
            OAFScanLogUtil.d(TAG, "checkDiscoveryAlreadyRequest list=" + String.valueOf(alreadyRequestNetCacheList));
        }

        // After destory nothing counts as requested until a key is added again.
        if (alreadyRequestNetCacheList == null) {
            return false;
        }

        return alreadyRequestNetCacheList.contains(key);
    }

    /**
     * 获取 Wifi 扫描结果中的，交给平台匹配的 Vendor
     * @param context
     * @return
     */
    public static List<WifiScanEntity> getDeviceAPList(Context context,Map<NetworkConfigurationResponse.NetworkRule,NetworkConfigurationResponse.QuickAppInfo> apMap) {
        // Returns null when the Wi-Fi service is unavailable but an empty list when nothing
        // matches, so callers must handle both.
        LogUtil.d(TAG, "getWifiList");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        // getScanResults returns the results of the last completed scan; it does not start a new
        // one.
        List<ScanResult> resultApList = wifiManager.getScanResults();
        List<WifiScanEntity> apList = filterScanListAp(resultApList, apMap);
        return apList;
    }

    /**
     * 获取 Wifi 扫描结果中，除了交给平台匹配之外的 Vendor
     * @param context
     * @return
     */
    public static List<WifiScanEntity> getVendorIEWifiList(Context context,Map<NetworkConfigurationResponse.NetworkRule,NetworkConfigurationResponse.QuickAppInfo> apMap) {
        // Same null-service rule as getDeviceAPList; the difference lies only in the filter, which
        // here keeps only results carrying vendor IE bytes.
        LogUtil.d(TAG, "getWifiListInner");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        List<ScanResult> resultList = wifiManager.getScanResults();
        List<WifiScanEntity> deviceList = filterVendorIEList(resultList, apMap);
        return deviceList;
    }

    /**
     * 获取 扫描当中的 querry 答应的Vendor  Ie
     * @param resultList
     * @param apMap
     * @return
     */
    public static List<WifiScanEntity> filterVendorIEList(List<ScanResult> resultList,Map<NetworkConfigurationResponse.NetworkRule,NetworkConfigurationResponse.QuickAppInfo> apMap) {
        List<WifiScanEntity> deviceList = new ArrayList<>();
        // A null scan list gives an empty list here, unlike a missing WifiManager in
        // getVendorIEWifiList, which gives null.
        if(resultList == null){
            LogUtil.d(TAG, "filterScanListInner listVendor null,mStepCount=");
            return deviceList;
        }
        LogUtil.d(TAG, "filterScanListInner listVendor.size = " + resultList.size());
        deviceList = filterScanListVendorIE(resultList,apMap);
        return deviceList;
    }

    /**
     * 获取 扫描当中 交由 Vendor 平台匹配的 ap，转换成 ScanEntity
     * @param list
     * @param apMap
     * @return
     */
    private static List<WifiScanEntity> filterScanListAp(List<ScanResult> list,Map<NetworkConfigurationResponse.NetworkRule,NetworkConfigurationResponse.QuickAppInfo> apMap) {
        // Unlike filterScanListVendorIE, a result stays eligible even when no vendor IE can be
        // read.
        List<WifiScanEntity> scanResults = new ArrayList<>();
        for (ScanResult scanResult : list) {
            byte[] bytes = null;
            // Any failure while reading the vendor IE is caught and bytes stays null, so the
            // result is still matched by name.
            try {
                bytes = WifiVendorIEReceiveUtil.getScanResultVendorIE(scanResult, false);
            } catch (Throwable e) {
                LogUtil.w(TAG, "filterScanListAp getScanResultVendorIE null");
            }
            String deviceName = scanResult.SSID;
            // One WifiEntity per scan result; when several rules match, all resulting
            // WifiScanEntity objects share it, so its BSSID and vendor entity are the same in
            // each.
            WifiEntity wifiEntity = WifiUtil.getNewWifiEntity(scanResult);
            // HeyThings names bypass apMap completely, so such an entry gets no QuickAppInfo and
            // no jump flag.
            if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith(HEY_THINGS)) {
                // 该名字是约定好的
                String[] strs = deviceName.split("\\.");
                // With "HeyThings.AB.CD" the parts are "HeyThings", "AB", "CD" and the BSSID
                // becomes "AB.CD"; further parts are ignored, and with fewer than three parts the
                // scanned BSSID is kept.
                if (strs != null && strs.length >= 3) {
                    wifiEntity.setBssid(getMixMac(strs[1], strs[2]));
                }
                WifiScanEntity wifiScanEntity = new WifiScanEntity();
                wifiScanEntity.setDeviceAccessType(CONNECT_DIRECT);
                wifiScanEntity.setWifiEntity(wifiEntity);
                // The vendor IE is parsed against the WifiEntity's SSID; a null parse result
                // leaves the entity without a vendor entity.
                if(bytes!=null) {
                    WifiVendorEntity wifiVendorEntity = WifiVendorIEReceiveUtil.getDiscoveryVendorEntity(bytes, wifiScanEntity.getWifiEntity().getSsid());
                    if (wifiVendorEntity != null) {
                        wifiEntity.setWifiVendorEntity(wifiVendorEntity);
                    }
                }
                scanResults.add(wifiScanEntity);
            } else {
                // With no rule map, only HeyThings names can produce entries.
                if(apMap!=null){
                    // Every entry is tried without a break, so an SSID that matches two rules is
                    // added twice, each copy with its own QuickAppInfo and jump flag.
                    for(Map.Entry entry : apMap.entrySet()){
                        // A raw Map.Entry is used, so the key type is checked before the casts
                        // below; a key of another type is logged and skipped.
                        if(!(entry.getKey() instanceof NetworkConfigurationResponse.NetworkRule)){
                            LogUtil.w(TAG, " filterScanListAp-NetworkRule error config");
                            continue;
                        }

                        if (matchSsid(wifiEntity.getSsid(), (NetworkConfigurationResponse.NetworkRule)entry.getKey())) {
                            LogUtil.d(TAG, " filterScanListAp-scan found apDevice ssid=" +
                                    wifiEntity.getSsid() +",bssid=" + wifiEntity.getBssid() + "key-start=" + ((NetworkConfigurationResponse.NetworkRule)entry.getKey()).getStartWith() + ",contains=" + ((NetworkConfigurationResponse.NetworkRule)entry.getKey()).getContains());
                            WifiScanEntity wifiScanEntity = new WifiScanEntity();
                            wifiScanEntity.setWifiEntity(wifiEntity);
                            wifiScanEntity.setJumpWifiPage(((NetworkConfigurationResponse.NetworkRule)entry.getKey()).isJumpWifiPage());
                            wifiScanEntity.setQuickAppInfo((NetworkConfigurationResponse.QuickAppInfo)entry.getValue());
                            // 进行 filter 是根据 match 规则
                            if(bytes!=null) {
                                WifiVendorEntity wifiVendorEntity = WifiVendorIEReceiveUtil.getDiscoveryVendorEntity(bytes, wifiScanEntity.getWifiEntity().getSsid());
                                if (wifiVendorEntity != null) {
                                    wifiEntity.setWifiVendorEntity(wifiVendorEntity);
                                }
                            }
                            scanResults.add(wifiScanEntity);
                        }
                    }
                }
            }
        }
        return scanResults;
    }

    /**
     * 筛选带 Vendor IE 的扫描结果，转换成 ScanEntity
     * @param list
     * @param apMap
     * @return
     */
    private static List<WifiScanEntity> filterScanListVendorIE(List<ScanResult> list,Map<NetworkConfigurationResponse.NetworkRule,NetworkConfigurationResponse.QuickAppInfo> apMap) {
        List<WifiScanEntity> scanResults = new ArrayList<>();
        for (ScanResult scanResult : list) {
            byte[] bytes = WifiVendorIEReceiveUtil.getScanResultVendorIE(scanResult, false);
            // Results without vendor IE bytes are dropped before any name check, so even HeyThings
            // SSIDs need them to appear here.
            if (bytes == null){
                LogUtil.d(TAG, "filterScanListVendorIE name =" + scanResult.SSID + " filterScanList-continue null");
                continue;
            }
            LogUtil.d(TAG, "filterScanListVendorIE name=" + scanResult.SSID + "  bytes =" + WifiVendorIEReceiveUtil.byteToHex(bytes));

            String deviceName = scanResult.SSID;
            WifiEntity wifiEntity = WifiUtil.getNewWifiEntity(scanResult);
            // Same naming rule as filterScanListAp, but bytes is known to be non-null here, so the
            // vendor entity is always parsed.
            if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith(HEY_THINGS)) {
                // 该名字是约定好的
                String[] strs = deviceName.split("\\.");
                if (strs != null && strs.length >= 3) {
                    wifiEntity.setBssid(getMixMac(strs[1], strs[2]));
                }
                WifiScanEntity wifiScanEntity = new WifiScanEntity();
                wifiScanEntity.setDeviceAccessType(CONNECT_DIRECT);
                wifiScanEntity.setWifiEntity(wifiEntity);
                WifiVendorEntity wifiVendorEntity = WifiVendorIEReceiveUtil.getDiscoveryVendorEntity(bytes, wifiScanEntity.getWifiEntity().getSsid());
                if (wifiVendorEntity != null) {
                    wifiEntity.setWifiVendorEntity(wifiVendorEntity);
                }
                scanResults.add(wifiScanEntity);
            } else {
                if(apMap!=null){
                    // As in filterScanListAp, one entry is added per matching rule, all sharing
                    // the same WifiEntity.
                    for(Map.Entry entry : apMap.entrySet()){
                        if(!(entry.getKey() instanceof NetworkConfigurationResponse.NetworkRule)){
                            LogUtil.w(TAG, " filterScanList-NetworkRule error config");
                            continue;
                        }

                        if (matchSsid(wifiEntity.getSsid(), (NetworkConfigurationResponse.NetworkRule)entry.getKey())) {
                            LogUtil.d(TAG, " filterScanList-scan found apDevice ssid=" +
                                    wifiEntity.getSsid() +",bssid=" + wifiEntity.getBssid() + "key-start=" + ((NetworkConfigurationResponse.NetworkRule)entry.getKey()).getStartWith() + ",contains=" + ((NetworkConfigurationResponse.NetworkRule)entry.getKey()).getContains());
                            WifiScanEntity wifiScanEntity = new WifiScanEntity();
                            wifiScanEntity.setWifiEntity(wifiEntity);
                            wifiScanEntity.setJumpWifiPage(((NetworkConfigurationResponse.NetworkRule)entry.getKey()).isJumpWifiPage());
                            wifiScanEntity.setQuickAppInfo((NetworkConfigurationResponse.QuickAppInfo)entry.getValue());
                            // 进行 filter 是根据 match 规则
                            WifiVendorEntity wifiVendorEntity = WifiVendorIEReceiveUtil.getDiscoveryVendorEntity(bytes, wifiScanEntity.getWifiEntity().getSsid());
                            if (wifiVendorEntity != null) {
                                wifiEntity.setWifiVendorEntity(wifiVendorEntity);
                            }
                            scanResults.add(wifiScanEntity);
                        }
                    }
                }
            }
        }
        return scanResults;
    }

    /**
     * Joins the two name parts with a dot, so "AB" and "CD" give "AB.CD"; the result replaces the
     * BSSID of HeyThings entries.
     */
    public static String getMixMac(String s1, String s2) {
        String combine = "";
        StringBuilder builder = new StringBuilder(s1);
        builder.append(".").append(s2);
        combine = builder.toString();
        return combine;
    }

    /**
     * Drops every cached key; checks return false until a later add starts a new list.
     */
    public synchronized static void destory(){
        alreadyRequestNetCacheList = null;
    }

    /**
     * Rule fields are tried in priority order: a non-empty startWith decides alone, otherwise a
     * non-empty contains, otherwise a non-empty regularExpression; an empty SSID, a null rule or a
     * rule with all three empty never matches.
     */
    public static boolean matchSsid(String ssid, NetworkConfigurationResponse.NetworkRule apRule) {
        if (TextUtils.isEmpty(ssid)) {
            LogUtil.i(TAG, "matchSsid-ssid null");
            return false;
        }

        if(apRule == null){
            LogUtil.i(TAG, "matchSsid-apRule null");
            return false;
        }

        String startWith = apRule.getStartWith();
        String contains = apRule.getContains();
        String regularExpression = apRule.getRegularExpression();
        // startWith is tested with String.contains, so it may occur anywhere in the SSID, not only
        // at its start.
        if (!TextUtils.isEmpty(startWith)) {
            // 当startWith非空，进入startWith逻辑
            if (ssid.contains(startWith)) {
                // startWith非空，ssid包含startwith，如果contains非空，则进一步判断
                if(TextUtils.isEmpty(contains)) {
                    LogUtil.i(TAG, "startWith-match-contains null");
                    return true;
                } else {
                    // 比如startWith abcde,contains ef，ssid为keyabcdeexx
                    int index = ssid.lastIndexOf(startWith);
                    // The search for contains starts after the last occurrence of startWith, so
                    // contains must follow it: with startWith "abcde" and contains "ef",
                    // "keyabcdeefx" leaves "efx" and matches, while "keyabcdeexx" leaves "exx" and
                    // fails; an SSID ending in startWith leaves nothing and fails.
                    if (index >= 0 && index + startWith.length() < ssid.length()) {
                        // 下标从startWith后面开始向后获取
                        String subSsidStr = ssid.substring(index + startWith.length());
                        if (subSsidStr != null && subSsidStr.contains(contains)) {
                            LogUtil.i(TAG, "matchSsid-match");
                            return true;
                        } else {
                            LogUtil.i(TAG, "matchSsid-contains not match");
                            return false;
                        }
                    } else {
                        LogUtil.i(TAG, "matchSsid-startWith index error not match");
                        return false;
                    }
                }
            } else {
                LogUtil.i(TAG, "matchSsid-startWith not match");
                return false;
            }
        } else if (!TextUtils.isEmpty(contains)) {
            // 当startWith为空时，进入contains逻辑
            if (ssid != null && ssid.contains(contains)) {
                LogUtil.i(TAG, "matchSsid-match:startWith empty,remain match contains");
                return true;
            } else {
                LogUtil.i(TAG, "matchSsid-startWith empty,remain not match contains");
                return false;
            }
        } else if(!TextUtils.isEmpty(regularExpression)) {
            // 当startWith和contains为空时，进入regularExpression匹配
            Pattern pattern = Pattern.compile(regularExpression);
            // 使用正则表达式匹配字符串
            boolean matchResult = pattern.matcher(ssid).matches();
            // matches() must cover the whole SSID, so pattern "ab" fails on "abc"; the pattern is
            // compiled anew on every call.
            if (matchResult) {
                LogUtil.d(TAG, "matchRegular regular match regularExpression=" + regularExpression);
                return true;
            } else {
                LogUtil.d(TAG, "matchRegular regular not match regularExpression=" + regularExpression);
                return false;
            }
        } else {
            LogUtil.i(TAG, "matchSsid-all empty not match");
            return false;
        }
    }
}
