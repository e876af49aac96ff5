/*
 * Builds a Wi-Fi device discovery request from the access points given at construction, then maps
 * the returned records back onto them. The constructor logs the list as JSON and copies it into
 * the inherited mWifiList, which both overrides read. getDeviceRequest sends each access point's
 * SSID as name and BSSID as MAC, plus series and attach values parsed from its vendor PID bytes.
 * getDescoveryResultList keeps records whose name and MAC match a scanned SSID and BSSID, stamps
 * them with one shared time and sorts them by frequency, highest first.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiVendorEntity;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.net.DeviceDiscoveryNewTransaction;
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryBo;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryRequest;
import com.heytap.smarthome.scan.server.bo.DeviceRequestBo;
import com.heytap.smarthome.scan.util.DiscoveryBoWrapperUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiveceDiscoveryWifiTransaction extends DeviceDiscoveryNewTransaction {

    private static final String TAG = "DeviceDiscoveryNewTransaction.DiveceDiscoveryWifiTransaction";
    private static int F_O_BLUE = -300;

    public DiveceDiscoveryWifiTransaction(Context context,List<WifiScanEntity> wifiList) {
        super(context);
        OAFScanLogUtil.d(TAG,"init wifilist = "+new Gson().toJson(wifiList));
        // Adds the caller's entries to the inherited list; a null wifiList throws here.
        mWifiList.addAll(wifiList);

    }

    @Override
    protected DeviceDiscoveryRequest getDeviceRequest() {

        // Nothing was scanned, so no request is built and null is returned.
        if (ListUtils.isNullOrEmpty(mWifiList)) {
            return null;
        }
        DeviceDiscoveryRequest deviceDiscoveryRequest = new DeviceDiscoveryRequest();
        deviceDiscoveryRequest.setIgnoreType(0);
        deviceDiscoveryRequest.setTerminalSeries(Build.MODEL);
        OAFScanLogUtil.d(TAG,"mode="+deviceDiscoveryRequest.getTerminalSeries());
        for (WifiScanEntity wifiScanEntity : mWifiList) {
            // Marks the access point as requested under a "wifi_" prefix, keeping its key apart
            // from the "lan_" keys in the same cache.
            HeythingsWifiListUtils.addAlreadyRequestCacheDevice("wifi_"+ DiscoveryBoWrapperUtil.getWifiScanEntityKey(wifiScanEntity));
            DeviceRequestBo deviceRequestBo = new DeviceRequestBo();
            deviceRequestBo.setDeviceAccessType(wifiScanEntity.getDeviceAccessType());
            // Wi-Fi device type
            deviceRequestBo.setType(1);
            if(wifiScanEntity.getQuickAppInfo() != null) {
                deviceRequestBo.setManufactureCode(wifiScanEntity.getQuickAppInfo().getManufactureCode());
            }
            // getWifiEntity() is read without a null check, so every entry must have one; the SSID
            // and BSSID sent here are what result matching compares later.
            deviceRequestBo.setName(wifiScanEntity.getWifiEntity().getSsid());
            deviceRequestBo.setMac(wifiScanEntity.getWifiEntity().getBssid());

            //添加扫描到的厂家series信息
            WifiVendorEntity wifiVendorEntity =  wifiScanEntity.getWifiEntity().getWifiVendorEntity();
            if(wifiVendorEntity != null){
                byte[] vendroPid = wifiVendorEntity.getVendorPid();
                if(vendroPid != null){

                    // Decoded with the platform default charset and split on '&'. The first field
                    // is ignored, the second becomes series and the third attach, each only when
                    // non-empty and not "0000". So "x&A1&0000" sets series "A1" only. Because
                    // split drops trailing empty fields, "x&A1&" gives two fields and sets
                    // neither.
                    String vendorPidStr = new String(vendroPid);
                    String[] ss = vendorPidStr.split("\\&");
                    if (ss.length >= 3) {
                        String pid = ss[1];
                        String mid = ss[2];
                        if (!TextUtils.isEmpty(pid) && !pid.equals("0000")) {
                            //pid
                            deviceRequestBo.setSeries(pid);
                        }
                        if (!TextUtils.isEmpty(mid) && !mid.equals("0000")) {
                            //mid
                            deviceRequestBo.setAttach(mid);
                        }
                    }
                    OAFScanLogUtil.d(TAG, "DeviceDiscovery vendorPidStr=" + vendorPidStr);
                }
            }



            deviceDiscoveryRequest.getDevices().add(deviceRequestBo);
            OAFScanLogUtil.d(TAG, "DeviceDiscovery request-ap ,name=" + deviceRequestBo.getName());
        }

        if (ListUtils.isNullOrEmpty(deviceDiscoveryRequest.getDevices())) {
            return null;
        }

        return deviceDiscoveryRequest;
    }




    @Override
    protected List<DiscoveryBoWrapper> getDescoveryResultList(List<DeviceDiscoveryBo> deviceDiscoveryBoList){

        final List<DiscoveryBoWrapper> resultCacheList = new ArrayList<>();

        // Taken once before matching, so every wrapper from this call carries the same timestamp.
        long time = System.currentTimeMillis();

        // Each returned record is compared with each access point, and a record matching two
        // scanned entries yields two wrappers; a null input list throws.
        for (DeviceDiscoveryBo bo : deviceDiscoveryBoList) {

            for (WifiScanEntity entity : mWifiList) {
                // Name and MAC must both be present and equal the SSID and BSSID; a record
                // matching on only one of them is dropped.
                if (entity.getWifiEntity() != null &&
                        bo.getName() != null &&
                        bo.getMac() != null &&
                        bo.getName().equals(entity.getWifiEntity().getSsid()) &&
                        bo.getMac().equals(entity.getWifiEntity().getBssid())) {

                    DiscoveryBoWrapper discoveryBoWrapper = new DiscoveryBoWrapper();
                    discoveryBoWrapper.setDiscoveryBo(bo);
                    // The access point's frequency becomes the sort key used below.
                    discoveryBoWrapper.setFrequencyOrder(entity.getWifiEntity().getFrequency());
                    discoveryBoWrapper.setWifiScanEntity(entity);
                    discoveryBoWrapper.setTimeStamp(time);
                    resultCacheList.add(discoveryBoWrapper);

                }
            }
        }
        OAFScanLogUtil.d(TAG, "doSuccessData-requestDeviceFilterDiscovery-before add resultCacheList, after filter size=" + resultCacheList.size());

        // Sorts in descending frequency order, so an entry with 5180 comes before one with 2412.
        // Collections.sort is stable, so equal frequencies keep their matching order. A null
        // frequency order throws in compareTo.
        Collections.sort(resultCacheList, new Comparator<DiscoveryBoWrapper>() {
            @Override
            public int compare(DiscoveryBoWrapper t1, DiscoveryBoWrapper t2) {
                return t2.getFrequencyOrder().compareTo(t1.getFrequencyOrder());
            }
        });

        //输出结果
        if(OAFScanLogUtil.isShowLog()) {
            // The per-entry log strings are built only when logging is on.
            printReulst(resultCacheList);
        }

        return resultCacheList;
    }

    private void printReulst(List<DiscoveryBoWrapper> resultCacheList){

        //输出结果
        OAFScanLogUtil.d(TAG, "doSuccessData-requestDeviceFilterDiscovery-after add resultCacheList, after filter size=" + resultCacheList.size());
        for (DiscoveryBoWrapper discoveryBoWrapper : resultCacheList) {
            OAFScanLogUtil.d(TAG, "doSuccessData-mDiscoveryListener-type=" + discoveryBoWrapper.getDiscoveryBo().getType()+",name=" + discoveryBoWrapper.getDiscoveryBo().getName()
                    + ",manufactureName=" + discoveryBoWrapper.getDiscoveryBo().getManufacturerName()
                    + ",category=" + discoveryBoWrapper.getDiscoveryBo().getCategoryName()
                    + ",modelName=" + discoveryBoWrapper.getDiscoveryBo().getModelName()
                    +",wifiScanEntity="+discoveryBoWrapper.getWifiScanEntity()
                    +",blueScanEntity="+discoveryBoWrapper.getBlueScanEntity()
                    +",ssdpScanEntity="+discoveryBoWrapper.getSsdpScanEntity()
            );
        }

    }
}
