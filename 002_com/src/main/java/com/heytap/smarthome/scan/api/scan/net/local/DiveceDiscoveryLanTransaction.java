/*
 * Builds a LAN (SSDP) device discovery request from the scan entities given at construction, then
 * maps the returned records back onto those entities. The constructor logs the list as JSON and
 * copies it into the inherited mLanList, which both overrides read. getDeviceRequest turns each
 * entity into a DeviceRequestBo and marks it in the already-requested cache.
 * getDescoveryResultList pairs each returned DeviceDiscoveryBo with every entity whose UUID equals
 * the record's SSDP device id.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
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
import java.util.List;

public class DiveceDiscoveryLanTransaction extends DeviceDiscoveryNewTransaction {

    private static final String TAG = "DeviceDiscoveryNewTransaction.DiveceDiscoveryLanTransaction";
    /**
     * Frequency order given to every LAN match; the Wi-Fi transaction fills the same field with
     * the access point's frequency instead.
     */
    private static int F_O_SSDP = -400;

    public DiveceDiscoveryLanTransaction(Context context, List<SSDPScanEntity> lanList) {
        super(context);
        OAFScanLogUtil.d(TAG,"init wifilist = "+new Gson().toJson(lanList));
        // Adds the caller's entries to the inherited list; a null lanList throws here.
        mLanList.addAll(lanList);

    }

    @Override
    protected DeviceDiscoveryRequest getDeviceRequest(){

        // Nothing was scanned, so no request is built and null is returned.
        if (ListUtils.isNullOrEmpty(mLanList)){
            return null;
        }

        DeviceDiscoveryRequest deviceDiscoveryRequest = new DeviceDiscoveryRequest();
        deviceDiscoveryRequest.setIgnoreType(0);
        // The phone's model string from the platform is sent as the terminal series.
        deviceDiscoveryRequest.setTerminalSeries(Build.MODEL);
        OAFScanLogUtil.d(TAG,"mode="+deviceDiscoveryRequest.getTerminalSeries());

        for (SSDPScanEntity ssdpScanEntity : mLanList) {
            // Marks the entity as requested under a "lan_" prefix, so its key never equals a
            // "wifi_" key that the Wi-Fi transaction puts in the same cache; this runs for every
            // entity while the request is built.
            HeythingsWifiListUtils.addAlreadyRequestCacheDevice("lan_"+DiscoveryBoWrapperUtil.getSsdpScanEntityKey(ssdpScanEntity));
            DeviceRequestBo deviceRequestBo = new DeviceRequestBo();
            // LAN (SSDP) device type
            deviceRequestBo.setType(8);
            // The manufacture code is sent only when quick-app info exists; otherwise it stays
            // unset.
            if(ssdpScanEntity.getQuickAppInfo() != null) {
                deviceRequestBo.setManufactureCode(ssdpScanEntity.getQuickAppInfo().getManufactureCode());
            }
            // getEntity() is read without a null check, so every entity must carry one here; its
            // name is sent both as series and as device name.
            deviceRequestBo.setCategory(ssdpScanEntity.getEntity().getCategory());
            deviceRequestBo.setSeries(ssdpScanEntity.getEntity().getName());
            deviceRequestBo.setSsdpDeviceId(ssdpScanEntity.getEntity().getUuid());
            deviceRequestBo.setDeviceAccessType(ssdpScanEntity.getDeviceAccessType());
            deviceRequestBo.setName(ssdpScanEntity.getEntity().getName());
            deviceDiscoveryRequest.getDevices().add(deviceRequestBo);
            OAFScanLogUtil.d(TAG, "DeviceDiscovery request-ssdp accessType=" +ssdpScanEntity.getDeviceAccessType()
                    +",category="+deviceRequestBo.getCategory()
                    +",series=" +deviceRequestBo.getSeries()
                    +",ssdpDeviceId=" +deviceRequestBo.getSsdpDeviceId());
        }

        // Returns null when no device entry was added.
        if (ListUtils.isNullOrEmpty(deviceDiscoveryRequest.getDevices())){
            return null;
        }

        return deviceDiscoveryRequest;
    }


    @Override
    protected List<DiscoveryBoWrapper> getDescoveryResultList(List<DeviceDiscoveryBo> deviceDiscoveryBoList){

        List<DiscoveryBoWrapper> resultCacheList = new ArrayList<>();

        // Every returned record is tested against every scanned entity, so a record matching two
        // entities with the same UUID yields two wrappers; an empty input gives an empty list, and
        // a null one throws.
        for (DeviceDiscoveryBo bo : deviceDiscoveryBoList) {

            for (SSDPScanEntity entity : mLanList) {
                // Records without an SSDP device id, and entities without an inner entity, never
                // match.
                if (entity.getEntity() != null &&
                        bo.getSsdpDeviceId() != null &&
                        bo.getSsdpDeviceId().equals(entity.getEntity().getUuid())) {
                    OAFScanLogUtil.d(TAG, "doSuccessData-add cache ssdp bo.pkgName=" + entity.getPkgName()+",entity.getEntity()="+entity.getEntity());
                    DiscoveryBoWrapper discoveryBoWrapper = new DiscoveryBoWrapper();
                    discoveryBoWrapper.setDiscoveryBo(bo);
                    discoveryBoWrapper.setFrequencyOrder(F_O_SSDP);
                    discoveryBoWrapper.setSsdpScanEntity(entity);
                    resultCacheList.add(discoveryBoWrapper);
                }
            }
        }

        // Unlike the Wi-Fi variant, this list is not sorted and has no timestamp; it keeps the
        // order of the returned records.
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
