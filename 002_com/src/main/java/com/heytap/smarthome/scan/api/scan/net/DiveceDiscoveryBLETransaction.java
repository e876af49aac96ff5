/*
 * Sends Bluetooth scan results to the discovery endpoint and pairs the server's matches with the
 * scanned devices. The constructor copies the given entities into mBlueScanList. getDeviceRequest
 * turns each entity into a type-2 DeviceRequestBo and records its address in the already-requested
 * cache. getDescoveryResultList later keeps each server result whose name and MAC both equal those
 * of a scanned device, tagging it with F_O_BLUE and the matching scan entity.
 */
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.presenter.HeythingsWifiListUtils;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryBo;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryRequest;
import com.heytap.smarthome.scan.server.bo.DeviceRequestBo;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiveceDiscoveryBLETransaction extends DeviceDiscoveryNewTransaction {
   private static final String TAG = "DeviceDiscoveryNewTransactionDiveceDiscoveryBLETransaction";
   /**
    * Frequency order given to every BLE match in getDescoveryResultList.
    */
   private static int F_O_BLUE = -300;

   public DiveceDiscoveryBLETransaction(Context context, List<BlueScanEntity> scanEntities) {
      super(context);
      OAFScanLogUtil.d("DeviceDiscoveryNewTransactionDiveceDiscoveryBLETransaction", "init blueList = " + (new Gson()).toJson(scanEntities));
      // addAll throws NullPointerException when scanEntities is null.
      this.mBlueScanList.addAll(scanEntities);
   }

   protected DeviceDiscoveryRequest getDeviceRequest() {
      // An empty scan list yields null, which makes onTask fail with code 0 without any network
      // call.
      if (ListUtils.isNullOrEmpty(this.mBlueScanList)) {
         return null;
      } else {
         DeviceDiscoveryRequest deviceDiscoveryRequest = new DeviceDiscoveryRequest();
         deviceDiscoveryRequest.setIgnoreType(0);
         // Build.MODEL sends the phone model as the terminal series.
         deviceDiscoveryRequest.setTerminalSeries(Build.MODEL);
         OAFScanLogUtil.d("DeviceDiscoveryNewTransactionDiveceDiscoveryBLETransaction", "mode=" + deviceDiscoveryRequest.getTerminalSeries());
         Iterator blueIterator = this.mBlueScanList.iterator();

         while(blueIterator.hasNext()) {
            BlueScanEntity blueScanEntity = (BlueScanEntity)blueIterator.next();
            // The cache entry is added while the request is built, before the call runs, whatever
            // the call's outcome.
            HeythingsWifiListUtils.addAlreadyRequestCacheDevice("ble_" + blueScanEntity.getBlueEntity().getBlueAddress());
            DeviceRequestBo deviceRequestBo = new DeviceRequestBo();
            deviceRequestBo.setDeviceAccessType(blueScanEntity.getDeviceAccessType());
            deviceRequestBo.setType(2);
            // The manufacture code is optional and is set only when quick-app info is present.
            if (null != blueScanEntity.getQuickAppInfo()) {
               deviceRequestBo.setManufactureCode(blueScanEntity.getQuickAppInfo().getManufactureCode());
            }

            deviceRequestBo.setName(blueScanEntity.getBlueEntity().getBlueName());
            deviceRequestBo.setMac(blueScanEntity.getBlueEntity().getBlueAddress());
            deviceDiscoveryRequest.getDevices().add(deviceRequestBo);
            OAFScanLogUtil.d("DeviceDiscoveryNewTransactionDiveceDiscoveryBLETransaction", "DeviceDiscovery request-blue,category=" + deviceRequestBo.getCategory() + ",name=" + deviceRequestBo.getName() + ",mac=" + deviceRequestBo.getMac());
         }

         if (ListUtils.isNullOrEmpty(deviceDiscoveryRequest.getDevices())) {
            return null;
         } else {
            return deviceDiscoveryRequest;
         }
      }
   }

   /**
    * Nested loop over scan entities and server results that yields one wrapper per matching pair,
    * in scan-list order. A result that matches two scanned devices, or a device matched by two
    * results, therefore produces two wrappers.
    */
   protected List<DiscoveryBoWrapper> getDescoveryResultList(List<DeviceDiscoveryBo> deviceDiscoveryBos) {
      ArrayList<DiscoveryBoWrapper> discoveryBoWrappers = new ArrayList();
      Iterator blueIterator = this.mBlueScanList.iterator();

      while(blueIterator.hasNext()) {
         BlueScanEntity blueScanEntity = (BlueScanEntity)blueIterator.next();
         Iterator boIterator = deviceDiscoveryBos.iterator();

         while(boIterator.hasNext()) {
            DeviceDiscoveryBo deviceBo = (DeviceDiscoveryBo)boIterator.next();
            // The comparison uses case-sensitive String.equals on both name and address. Entities
            // without a BlueEntity, and results missing a name or MAC, are skipped.
            if (null != blueScanEntity.getBlueEntity() && null != deviceBo.getName() && null != deviceBo.getMac() && deviceBo.getName().equals(blueScanEntity.getBlueEntity().getBlueName()) && deviceBo.getMac().equals(blueScanEntity.getBlueEntity().getBlueAddress())) {
               DiscoveryBoWrapper discoveryBoWrapper = new DiscoveryBoWrapper();
               discoveryBoWrapper.setDiscoveryBo(deviceBo);
               discoveryBoWrapper.setFrequencyOrder(F_O_BLUE);
               discoveryBoWrapper.setBlueScanEntity(blueScanEntity);
               discoveryBoWrappers.add(discoveryBoWrapper);
            }
         }
      }

      return discoveryBoWrappers;
   }
}
