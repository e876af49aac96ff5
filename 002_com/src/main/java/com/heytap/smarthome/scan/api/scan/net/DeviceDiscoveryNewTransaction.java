/*
 * Posts a JSON device-discovery request to the server and turns the reply into a DiscoveryWrapper,
 * leaving the request contents and result matching to subclasses. onTask gets a
 * DeviceDiscoveryRequest from getDeviceRequest and serializes it with Gson. It then has HeaderUtil
 * add headers signed over that same body and runs the call synchronously through the OkHttpClient
 * from HttpsManager. A 412 code stores the server's Date in NtpManager before one retry, so the
 * retried headers carry the corrected timestamp. A parsed reply goes to doSuccessData, which
 * passes the server's DeviceDiscoveryBo list to getDescoveryResultList. Subclasses fill the
 * protected scan lists that both hooks read.
 */
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;
import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryBoWrapper;
import com.heytap.smarthome.scan.api.scan.entity.DiscoveryWrapper;
import com.heytap.smarthome.scan.api.scan.okhttp.HttpsManager;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryBo;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryRequest;
import com.heytap.smarthome.scan.server.bo.DeviceDiscoveryResponse;
import com.heytap.smarthome.scan.util.NtpManager;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;
import com.heytap.smarthome.scan.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class DeviceDiscoveryNewTransaction extends BaseTransaction<DiscoveryWrapper> {
   protected static final String TAG = "DeviceDiscoveryNewTransaction";
   /**
    * Key prefixes naming the transport of a cached device; the BLE subclass prepends the same text
    * as BLE_CACHE_KEY to each Bluetooth address it sends.
    */
   public static final String BLE_CACHE_KEY = "ble_";
   public static final String WIFI_CACHE_KEY = "wifi_";
   public static final String LAN_CACHE_KEY = "lan_";
   /**
    * Required by onTask; a null context fails the transaction with code 0 before any request is
    * built.
    */
   protected final Context mContext;
   /**
    * Scan results held by subclasses: getDeviceRequest builds the request from them, and
    * getDescoveryResultList matches the server's results back to them.
    */
   protected List<BlueScanEntity> mBlueScanList = new ArrayList();
   protected List<WifiScanEntity> mWifiList = new ArrayList();
   protected List<SSDPScanEntity> mLanList = new ArrayList();

   protected DeviceDiscoveryNewTransaction(Context context) {
      this.mContext = context;
   }

   /**
    * Returning null aborts the transaction: onTask then reports failure with code 0 and sends
    * nothing.
    */
   protected abstract DeviceDiscoveryRequest getDeviceRequest();

   /**
    * Rebuilt on each call from UrlConfig's base and v2 path, so the first request, the retry and
    * the log lines all name the same endpoint.
    */
   private String getUrl() {
      String url = (new StringBuilder(UrlConfig.URL_BASE)).append(UrlConfig.URL_VERSION_V2).append("/deviceDiscovery/discovery").toString();
      OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "request url=" + url);
      return url;
   }

   /**
    * Blocks the calling thread because execute() is synchronous. It returns whatever doSuccessData
    * built from any parsed reply, so a wrapper can come back even when a nonzero code was reported
    * through notifyFailed. It returns null when nothing was parsed or matched.
    */
   protected DiscoveryWrapper onTask() {
      String responseBodyString = null;
      DiscoveryWrapper discoveryWrapper = null;
      if (null == this.mContext) {
         notifyFailed(0, (String)null);
         OAFScanLogUtil.e("DeviceDiscoveryNewTransaction", "context null, url=" + this.getUrl());
         return null;
      } else {
         // The same media type and JSON string are reused for the retry, so the body that is
         // posted matches the body that was signed.
         MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
         Gson g = new Gson();
         DeviceDiscoveryRequest discoveryRequest = this.getDeviceRequest();
         if (null == discoveryRequest) {
            notifyFailed(0, (String)null);
            OAFScanLogUtil.e("DeviceDiscoveryNewTransaction", "request null, url=" + this.getUrl());
            return null;
         } else {
            // This string is both the POST payload and the input that HeaderUtil signs, so it must
            // not change after getHeaderMap has run.
            String requestBody = g.toJson(discoveryRequest);
            OkHttpClient client = HttpsManager.getInstance().getClient(this.mContext);
            Request.Builder builder = HttpsManager.getInstance().getRequestBuilder(true);
            // Adds appid, timestamp, nonce, signature and the other headers to the builder; the
            // returned map is not kept here.
            HeaderUtil.getHeaderMap(builder, this.mContext, requestBody);
            builder.url(this.getUrl());
            builder.post(RequestBody.create(JSON, requestBody));
            // Calling builder.build() here creates a separate Request only for logging; the call
            // below builds another one from the same builder.
            OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction requestBody:" + requestBody + "\nrequest:=" + g.toJson(builder.build()));

            try {
               // Network errors surface as IOException and are reported below as code -1 with the
               // exception message.
               Response responseBody = client.newCall(builder.build()).execute();
               DeviceDiscoveryResponse discoveryResponse;
               if (responseBody != null) {
                  // Reads the whole body once; new String decodes it with the platform default
                  // charset.
                  responseBodyString = new String(responseBody.body().bytes());
                  OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction responsebody:" + responseBodyString);
                  // Gson returns null for an empty body, which leads to the -11 branch below.
                  discoveryResponse = g.fromJson(responseBodyString, DeviceDiscoveryResponse.class);
                  // 412: resync time from the response Date header and retry once
                  if (null != discoveryResponse && 412 == discoveryResponse.getCode()) {
                     // TimeUtil.parseTime turns the HTTP Date header into a long that HeaderUtil
                     // later treats as milliseconds of server time.
                     String dataString = responseBody.header("Date");
                     long date = TimeUtil.parseTime(dataString);
                     NtpManager.getInstance().setNtpTime(date);
                     // Pairing the server time with this elapsed-realtime mark lets HeaderUtil
                     // compute the current server time later without relying on the device clock.
                     long elapsedRealtime = SystemClock.elapsedRealtime();
                     NtpManager.getInstance().setElapsedRealtime(elapsedRealtime);
                     OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction date=" + date + ",elapsedRealtime" + elapsedRealtime + ",curTime=" + System.currentTimeMillis() + ",dataString=" + dataString);
                     // A fresh builder is needed because addHeader appends. Reusing the first
                     // builder would send duplicate headers instead of a new nonce, timestamp and
                     // signature.
                     Request.Builder retrybuilder = HttpsManager.getInstance().getRequestBuilder(true);
                     HeaderUtil.getHeaderMap(retrybuilder, this.mContext, requestBody);
                     retrybuilder.url(this.getUrl());
                     retrybuilder.post(RequestBody.create(JSON, requestBody));
                     OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction retry requestBody:" + requestBody + "\nrequest:=" + g.toJson(retrybuilder.build()));
                     // There is only one retry; a second 412 reaches the failure branch and is
                     // reported with code 412.
                     Response retryResponse = client.newCall(retrybuilder.build()).execute();
                     if (retryResponse != null) {
                        responseBodyString = new String(retryResponse.body().bytes());
                        OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction retry body:" + responseBodyString);
                        discoveryResponse = g.fromJson(responseBodyString, DeviceDiscoveryResponse.class);
                     } else {
                        // In this case discoveryResponse still holds the first 412 reply, so it is
                        // reported as a failure with that code.
                        OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction retry response null");
                     }
                  }

                  // doSuccessData runs for every parsed reply, not only for code 0.
                  if (null != discoveryResponse) {
                     discoveryWrapper = this.doSuccessData(discoveryResponse);
                  }
                  // Success needs code 0 and a non-empty matched list. With code 0 but nothing
                  // matched, neither notifySuccess nor notifyFailed is called; only a warning is
                  // logged.
                  if (null != discoveryResponse && 0 == discoveryResponse.getCode()) {
                     if (null != discoveryWrapper) {
                        this.printSuccess(responseBodyString);
                        this.notifySuccess(discoveryWrapper, 200);
                     } else {
                        OAFScanLogUtil.w("DeviceDiscoveryNewTransaction", "discoveryWrapper null");
                     }
                  } else if (null != discoveryResponse) {
                     // Forwards the server's own code and message to the listeners.
                     this.notifyFailed(discoveryResponse.getCode(), discoveryResponse.getMsg());
                     this.printFail(discoveryResponse);
                  } else {
                     this.notifyFailed(-11, "responseDto is null");
                     OAFScanLogUtil.w("DeviceDiscoveryNewTransaction", "responseDto is null");
                  }
               } else {
                  OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryNewTransaction responsebody null");
                  this.notifyFailed(-1, (String)null);
               }
            } catch (IOException e) {
               OAFScanLogUtil.w("DeviceDiscoveryNewTransaction", "exception msg =" + e.getMessage());
               this.notifyFailed(-1, e.getMessage());
            }

            return discoveryWrapper;
         }
      }
   }

   /**
    * Subclass hook that matches server results to the scan list the request was built from; a null
    * or empty result makes doSuccessData return null.
    */
   protected abstract List<DiscoveryBoWrapper> getDescoveryResultList(List<DeviceDiscoveryBo> deviceDiscoveryBos);

   /**
    * Returns null both when the server sent no devices and when none of them matched, so callers
    * cannot tell these two cases apart.
    */
   protected DiscoveryWrapper doSuccessData(DeviceDiscoveryResponse response) {
      List<DeviceDiscoveryBo> deviceDiscoveryBos = response.getDeviceDiscoveryBos();
      if (deviceDiscoveryBos == null || deviceDiscoveryBos.size() == 0) {
         OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "doSuccessData--deviceDiscoveryBos == null");
         return null;
      } else {
         DiscoveryWrapper discoveryWrapper = new DiscoveryWrapper();
         List<DiscoveryBoWrapper> discoveryBoWrappers = this.getDescoveryResultList(deviceDiscoveryBos);
         if (ListUtils.isNullOrEmpty(discoveryBoWrappers)) {
            OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "resutl null");
            return null;
         } else {
            discoveryWrapper.setListDevices(discoveryBoWrappers);
            return discoveryWrapper;
         }
      }
   }

   private void onDestroy() {
      if (ListUtils.isNullOrEmpty(this.mBlueScanList)) {
         this.mBlueScanList.clear();
      }

      if (ListUtils.isNullOrEmpty(this.mWifiList)) {
         this.mWifiList.clear();
      }

      if (ListUtils.isNullOrEmpty(this.mLanList)) {
         this.mLanList.clear();
      }

   }

   /**
    * Logs the code, the message and the endpoint; onTask calls it only with a non-null response.
    */
   private void printFail(AbstractResponse responseDto) {
      if (responseDto != null) {
         OAFScanLogUtil.w("DeviceDiscoveryNewTransaction", "DeviceDiscoveryTransaction failed code : " + responseDto.getCode() + ", message=" + responseDto.getMsg() + ", url=" + this.getUrl());
      } else {
         OAFScanLogUtil.w("DeviceDiscoveryNewTransaction", "response null, url=" + this.getUrl());
      }

   }

   private void printSuccess(String json) {
      OAFScanLogUtil.d("DeviceDiscoveryNewTransaction", "DeviceDiscoveryTransaction success,netJson=" + json);
   }
}
