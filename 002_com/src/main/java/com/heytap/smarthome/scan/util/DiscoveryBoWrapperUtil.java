/*
 * Builds string identity keys for devices found by AP, Bluetooth and SSDP scans, compares two scan
 * results, and decides whether a device's half-screen prompt counts as a repeat. Keys come either
 * from a scan wrapper or from a server-side DeviceRequestBo. Both paths pick a field by type code
 * 1, 2 or 8. For SSDP, both paths go through one three-part joiner, so their keys have the same
 * shape. The two timestamp methods share one rule for a cached ScanDeviceItem: it keeps two show
 * times in milliseconds, where zero means unset. cheskShowHalfScreen reads these times against
 * one-day and 30-day windows, and processShowByScanHistory writes the newest time into one of the
 * two slots.
 */
package com.heytap.smarthome.scan.util;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.server.bo.DeviceRequestBo;

import java.util.List;

public class DiscoveryBoWrapperUtil {

    private static String TAG= "DiscoveryBoWrapperUtil";
    public static final String KEY_SEPARATOR="_";

    /**
     *  获取扫描框架扫描返回的key
     * @param discoveryBoWrapper
     * @return
     */
    public static String getDiscoveryBoWrapperKey(DiscoveryBoWrapper discoveryBoWrapper){
        //ap直接是bssid
        //蓝牙是mac地址
        //ssdp 是 厂商编码 + uuid +品类

        String key = null;
        // Picks the identity field by scan type: the BSSID for AP, the Bluetooth address for BLE,
        // and the three-part key for SSDP. Any other type falls through the switch and returns
        // null, so callers must handle a null key.
        int type = discoveryBoWrapper.getDiscoveryBo().getType();
        // The case labels are literals because the HeythingsConstants.SCAN_TYPE_* fields are not
        // final, and Java accepts only constants as case labels. They hold the same values 1, 2
        // and 8.
        switch (type) {
            case 1: // SCAN_TYPE_AP

                key = getWifiScanEntityKey(discoveryBoWrapper.getWifiScanEntity());
                break;
            case 2: // SCAN_TYPE_BLUE
                key = getBlueScanEntityKey(discoveryBoWrapper.getBlueScanEntity());
                break;
            case 8: // SCAN_TYPE_SSDP
                key = getSsdpScanEntityKey(discoveryBoWrapper.getSsdpScanEntity());
                break;
        }

        return key;
    }


    /**
     * 从发现接口的返回结果获取key
     * @param discoveryBo
     * @return
     */
    public static String getDiscoveryRequestBoKey(DeviceRequestBo discoveryBo){
        // Same shape as getDiscoveryBoWrapperKey, but reads a DeviceRequestBo. AP and BLE both
        // take the MAC field. SSDP puts the manufacture code, the SSDP device id and the category
        // into the shared three-part format. Unknown types give null.
        String key = null;
        int type = discoveryBo.getType();
        switch (type) {
            case 1: // SCAN_TYPE_AP

                key = discoveryBo.getMac();
                break;
            case 2: // SCAN_TYPE_BLUE
                key = discoveryBo.getMac();
                break;
            case 8: // SCAN_TYPE_SSDP
                key = getSSDPEntityKey( discoveryBo);
                break;
        }

        return key;
    }

    /**
     * 获取Ap扫描返回结果的key
     * @param wifiScanEntity
     * @return
     */
    public static String getWifiScanEntityKey(WifiScanEntity wifiScanEntity){
        return wifiScanEntity.getWifiEntity().getBssid();
    }

    /**
     * 获取蓝牙扫描返回的key
     * @param blueScanEntity
     * @return
     */
    public static String getBlueScanEntityKey(BlueScanEntity blueScanEntity){
        return blueScanEntity.getBlueEntity().getBlueAddress();
    }

    /**
     * 获取ssdp扫描结果的key值
     * @param ssdpScanEntity
     * @return
     */
    public static String getSsdpScanEntityKey(SSDPScanEntity ssdpScanEntity){
        // Delegates to the private overload, so this method and isEqual build identical SSDP keys
        // from the same entity.
        return getSSDPEntityKey(ssdpScanEntity);
    }

    /**
     * 获取ssdp 结果的key值
     * @param ssdpScanEntity
     * @return
     */
    private static String getSSDPEntityKey(SSDPScanEntity ssdpScanEntity){
        String productId;
        // Without quick-app info, the manufacturer segment is left empty. Both separators are
        // still written, so the key keeps three segments.
        if(ssdpScanEntity.getQuickAppInfo()!=null) {
            productId = ssdpScanEntity.getQuickAppInfo().getManufactureCode();
        }else{
           productId="";
        }
        return getSSDPEntityKey(productId, ssdpScanEntity.getEntity().getUuid(), ssdpScanEntity.getEntity().getCategory());
    }

    /**
     * 获取ssdp 结果的key值
     * @param discoveryBo
     * @return
     */
    private static String getSSDPEntityKey(DeviceRequestBo discoveryBo){
        return getSSDPEntityKey(discoveryBo.getManufactureCode() , discoveryBo.getSsdpDeviceId() , discoveryBo.getCategory());
    }

    private static String getSSDPEntityKey(String product,String uuid,String category){
        // Joins the parts with KEY_SEPARATOR, e.g. "m1", "u1" and "light" give "m1_u1_light".
        return product+KEY_SEPARATOR+uuid+KEY_SEPARATOR+category;

    }

    /**
     * 判断两个发现结果是不是同一个
     * @param oldWrapper
     * @param nowWrapper
     * @return
     */
    public static boolean isEqual(DiscoveryBoWrapper oldWrapper,DiscoveryBoWrapper nowWrapper){

        // Results of different types are never equal, even with matching addresses. Same-type
        // results compare only that type's identity field, and a type other than AP, BLE or SSDP
        // returns false.
        if(oldWrapper.getDiscoveryBo().getType() != nowWrapper.getDiscoveryBo().getType()){
            return false;
        }

        if(oldWrapper.getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_AP){
            if(oldWrapper.getWifiScanEntity().getWifiEntity().getBssid().equals(nowWrapper.getWifiScanEntity().getWifiEntity().getBssid())){
                return true;
            }
        }

        if(oldWrapper.getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_BLUE){
            if(oldWrapper.getBlueScanEntity().getBlueEntity().getBlueAddress().equals(nowWrapper.getBlueScanEntity().getBlueEntity().getBlueAddress())){
                return true;
            }
        }

        if(oldWrapper.getDiscoveryBo().getType() == HeythingsConstants.SCAN_TYPE_SSDP){
            String oldKey = getSSDPEntityKey( oldWrapper.getSsdpScanEntity());
            String nowKey=  getSSDPEntityKey( nowWrapper.getSsdpScanEntity());
            if(oldKey.equals(nowKey)){
                return true;
            }
        }
        return false;
    }


    /**
     * 获取卡片显示的title
     * @param discoveryBoWrapper
     * @return
     */
    public static String getDeviceTitle(DiscoveryBoWrapper discoveryBoWrapper){
        // Concatenates the manufacturer, category and model names with no separator, e.g. "Acme",
        // "Lamp" and "X1" give "AcmeLampX1".
        return discoveryBoWrapper.getDiscoveryBo().getManufacturerName()+
                discoveryBoWrapper.getDiscoveryBo().getCategoryName()+ discoveryBoWrapper.getDiscoveryBo().getModelName();

    }

    public static boolean cheskShowHalfScreen(List<ScanDeviceItem> cacheList, String key, long curTime) {
        // The whole cache is serialised with Gson only when verbose logging is on.
        if (OAFScanLogUtil.isShowLog()) {
            OAFScanLogUtil.d(TAG, "cheskShowHalfSceen cacheList =" + new Gson().toJson(cacheList) + "  key=" + key + " curTime =" + curTime);
        }

        // Returns true when an item with this key was shown recently: either timestamp is under
        // one day old, or both are under 30 days old. Differences are divided by 1000 to match the
        // second-based constants. A null or empty list gives false.
        if (cacheList == null || cacheList.size() == 0) {
            OAFScanLogUtil.d(TAG, "cheskShowHalfSceen cacheList null");
            return false;
        }
        for (ScanDeviceItem item : cacheList){
            if(item!=null) {
                if (StringUtils.isNotNullOrEmpty(item.getDeviceKey())) {
                    // Null items and items with empty keys are skipped. If several items share the
                    // key, each one is tested, and the first that passes returns true.
                    if(item.getDeviceKey().equals(key)){
                        //判断timestamp1 和timestamp2
                        if((item.getTimeStamp()!=0 && (curTime-item.getTimeStamp())/1000< HeythingsConstants.TIME_ONE_DAY)||
                                (item.getTimeStamp2()!=0&& (curTime-item.getTimeStamp2())/1000 < HeythingsConstants.TIME_ONE_DAY)){
                            //在一天内的，都属于重复弹窗了
                            OAFScanLogUtil.d(TAG, "cheskShowHalfSceen processShowDataDetail1-key=" + key
                                    + ",curTime=" + curTime
                                    + ",scanDeviceTime1=" + item.getTimeStamp() + ",scanDeviceTime2=" + item.getTimeStamp2());
                            // Example: a timeStamp 3 hours before curTime gives 10,800,000 ms,
                            // which is 10,800 s and below 86,400. The result is true even when
                            // timeStamp2 is 0.
                            return true;
                        }else if((item.getTimeStamp()!=0 && (curTime-item.getTimeStamp())/1000<HeythingsConstants.TIME_ONE_30DAY)
                                && (item.getTimeStamp2()!=0 && (curTime-item.getTimeStamp2())/1000<HeythingsConstants.TIME_ONE_30DAY)){
                            //两个时间都在30天内
                            OAFScanLogUtil.d(TAG, "processShowDataDetail2-key=" + key
                                    + ",curTime=" + curTime
                                    + ",scanDeviceTime1=" + item.getTimeStamp() + ",scanDeviceTime2=" + item.getTimeStamp2());
                            // Example: timestamps 10 and 20 days old are 864,000 s and 1,728,000
                            // s, both below 2,592,000, so the result is true. If either is 0 or 31
                            // days old, this branch fails.
                            return true;
                        }

                    }
                }
            }
        }
        // Reached when no item has the key, or no matching item passes either window.
        return false;
    }

    public static void processShowByScanHistory(long scanTime, ScanDeviceItem item) {
        // A slot is valid when it is non-zero and less than 30 days older than scanTime. If either
        // slot is invalid, scanTime goes into an invalid slot, with timeStamp chosen first when
        // both are invalid. Otherwise the older slot is overwritten, so the item keeps scanTime
        // and the newer earlier time.
        if (!(item.getTimeStamp() != 0 && ((scanTime - item.getTimeStamp()) / 1000 < HeythingsConstants.TIME_ONE_30DAY)) || !(item.getTimeStamp2() != 0 && ((scanTime - item.getTimeStamp2()) / 1000 < HeythingsConstants.TIME_ONE_30DAY))) {
            //有一个时间为空或超过30天，就填入这一个
            if (!(item.getTimeStamp() != 0 && ((scanTime - item.getTimeStamp()) / 1000 < HeythingsConstants.TIME_ONE_30DAY))) {
                OAFScanLogUtil.d(TAG, "timestamp1 not find data or > 30day");
                // Example: timeStamp is 0 and timeStamp2 is 5 days old, so timeStamp becomes
                // scanTime and timeStamp2 is kept.
                item.setTimeStamp(scanTime);
            } else {
                OAFScanLogUtil.d(TAG, "timestamp2 not find data or > 30day");
                item.setTimeStamp2(scanTime);
            }
        } else {
            //两个都有效时，更新较早的那个
            if ((item.getTimeStamp2() - item.getTimeStamp()) > 0) {
                OAFScanLogUtil.d(TAG, "upodate time1");
                item.setTimeStamp(scanTime);
            } else {
                OAFScanLogUtil.d(TAG, "update time2");
                item.setTimeStamp2(scanTime);
            }
        }
    }
}
