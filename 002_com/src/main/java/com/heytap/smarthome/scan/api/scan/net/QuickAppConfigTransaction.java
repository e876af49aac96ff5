/*
 * Fetches the network configuration from the server with a GET request and turns four compressed
 * rule fields into maps keyed by parsed rule objects. Query parameters prepared in the constructor
 * feed both the request headers and the URL. If the server answers with code 412, the transaction
 * stores the time from the response Date header and retries exactly once. On code 0, each rule is
 * Base64-decoded, un-gzipped and parsed as a JSON map, and every string key is parsed again into a
 * rule object. The raw body is then saved through ConfigUtil and the listener receives the
 * wrapper. Every other outcome notifies failure and returns null.
 */
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;
import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.scan.api.scan.db.util.ConfigUtil;
import com.heytap.smarthome.scan.api.scan.okhttp.HttpsManager;
import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.AppInfoUtil;
import com.heytap.smarthome.scan.util.InstantHelper;
import com.heytap.smarthome.scan.util.MessageGZIP;
import com.heytap.smarthome.scan.util.NtpManager;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;
import com.heytap.smarthome.scan.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class QuickAppConfigTransaction extends BaseTransaction<QuickAppConfigWrapper> {

    private static String TAG = NetHelper.TAG + "QuickAppConfigTransaction";

    private Context mContext;
    /**
     * Query parameters, passed both to HeaderUtil and to generateUrl so the headers and the URL
     * carry the same values. Being a HashMap, it gives no fixed order for the parameters in the
     * URL.
     */
    private Map<String,String> mGetMap = new HashMap<>();

    public QuickAppConfigTransaction(Context context) throws AppContextNullException {
        mContext = context;
        String protocolVersion = AppInfoUtil.getProtocolVersion(context);
        // When the app info value is null or empty, the stored protocol from PrefUtil is used
        // instead; the + "" turns whatever getProtocol returns into a string.
        mGetMap.put("protocolVersion",TextUtils.isEmpty(protocolVersion)?PrefUtil.getProtocol(context)+"":protocolVersion);
        mGetMap.put("quickAppVersion",InstantHelper.getVersion(context));
    }

    /**
     * Rebuilt on every call, so a base URL switched through UrlConfig.setEnv applies to the next
     * request. Each call also logs the URL.
     */
    private String getUrl() {
        String url = UrlConfig.generateUrl(UrlConfig.URL_BASE + UrlConfig.URL_VERSION + "/configuration/networkConfiguration",mGetMap);
        OAFScanLogUtil.d(TAG, "request genUrl=" + url);
        return url;
    }

    @Override
    protected QuickAppConfigWrapper onTask() {
        // Stays null on every failure path, so onTask returns null exactly when the listener was
        // notified of failure, apart from exceptions thrown after the wrapper is built.
        QuickAppConfigWrapper resultResponse = null;
        try {
            // Without a context neither the client nor the headers can be built, so the method
            // reports failure code 0 and stops here.
            if (mContext == null) {
                notifyFailed(0, null);
                printFail(null);
                return null;
            }
            Gson gson = new Gson();
            OkHttpClient client = HttpsManager.getInstance().getClient(mContext.getApplicationContext());
            Request.Builder builder = HttpsManager.getInstance().getRequestBuilder(true);
            // The body argument is null because this is a GET request; the query map is passed so
            // the headers can reflect the parameters.
            HeaderUtil.getHeaderMap(builder, mContext, null,mGetMap);
            builder.url(getUrl());

            Call call = client.newCall(builder.build());
            // Blocks until the server answers, which is why NetHelper starts this transaction on
            // the io scheduler.
            Response response = call.execute();
            NetworkConfigurationResponse response2 = null;
            if (response != null) {
                // The body can be read only once, so it is kept in a variable. After a retry, this
                // variable holds the retry's body, and that is the text ConfigUtil stores.
                String body = new String(response.body().bytes());
                OAFScanLogUtil.d(TAG, "onTask response.body:" + body);
                response2 = gson.fromJson(body, NetworkConfigurationResponse.class);
                // Code 412 is handled once: one time sync and one retry. If the retry also returns
                // 412, it falls into the failure branch below and is reported with code 412.
                if(response2!=null && response2.getCode() == 412){
                    // server time mismatch: sync time from the Date header and retry once
                    String dataString = response.header("Date");
                    // The parsed server time and SystemClock.elapsedRealtime, read right after it,
                    // are stored together in NtpManager before the headers for the retry are
                    // built.
                    long date = TimeUtil.parseTime(dataString);
                    NtpManager.getInstance().setNtpTime(date);

                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    NtpManager.getInstance().setElapsedRealtime(elapsedRealtime);
                    OAFScanLogUtil.d(TAG,"QuickAppConfigT date="+date+",elapsedRealtime"+elapsedRealtime+",curTime="+System.currentTimeMillis()+",dataString="+dataString);

                    // A fresh builder is used so that HeaderUtil generates the headers again after
                    // the time update, instead of reusing the headers of the first request.
                    Request.Builder builder2 = HttpsManager.getInstance().getRequestBuilder(true);
                    HeaderUtil.getHeaderMap(builder2, mContext, null,mGetMap);
                    builder2.url(getUrl());
                    OAFScanLogUtil.d(TAG,"QuickAppConfigT retry request:="+gson.toJson(builder2.build()));
                    call = client.newCall(builder2.build());
                    response = call.execute();
                    // If the retry response is null, response2 still holds the first 412 result,
                    // so the failure branch reports that code and message.
                    if(response!=null){
                        body = new String(response.body().bytes());
                        OAFScanLogUtil.d(TAG, "QuickAppConfigT retry body:" + body);
                        response2 = gson.fromJson(body, NetworkConfigurationResponse.class);
                    }else{
                        OAFScanLogUtil.d(TAG,"QuickAppConfigT retry response null");
                    }
                }
                // Only code 0 counts as success; any other code, including a second 412, takes the
                // failure branch.
                if (response2 != null && response2.getCode() == 0) {
                    String qrCodeRuleJson = null;
                    String apRuleJson = null;
                    String blueRuleJson = null;
                    String localRuleJson = null;

                    if (response2.getQrCodeRule() != null) {
                        // The flags select the URL-safe alphabet with no padding and no line
                        // breaks, which must match how the server encoded the field. A missing
                        // field leaves its JSON string null.
                        qrCodeRuleJson = MessageGZIP.uncompressToString(Base64.decode(response2.getQrCodeRule(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                    }
                    if (response2.getNetworkRule() != null) {
                        apRuleJson = MessageGZIP.uncompressToString(Base64.decode(response2.getNetworkRule(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                    }
                    if (response2.getBluetoothRule() != null) {
                        blueRuleJson = MessageGZIP.uncompressToString(Base64.decode(response2.getBluetoothRule(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                    }
                    if (response2.getLocalAreaNetworkRule() != null) {
                        localRuleJson = MessageGZIP.uncompressToString(Base64.decode(response2.getLocalAreaNetworkRule(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                    }

                    // Gson returns null for a null JSON string, so a missing rule yields a null
                    // map here and an empty map after the conversion loops below.
                    Map<String, NetworkConfigurationResponse.QuickAppInfo> qrCodeRuleMap = gson.fromJson(qrCodeRuleJson, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
                    }.getType());
                    Map<String, NetworkConfigurationResponse.QuickAppInfo> apRuleMap = gson.fromJson(apRuleJson, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
                    }.getType());
                    Map<String, NetworkConfigurationResponse.QuickAppInfo> blueRuleMap = gson.fromJson(blueRuleJson, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
                    }.getType());
                    Map<String, NetworkConfigurationResponse.QuickAppInfo> localRuleMap = gson.fromJson(localRuleJson, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
                    }.getType());

                    // Each key is itself JSON text describing a QRCodeRule. A key that fails to
                    // parse is logged and dropped, and the other entries are still kept.
                    Map<NetworkConfigurationResponse.QRCodeRule, NetworkConfigurationResponse.QuickAppInfo> qrCodeRuleNew = new HashMap<>();
                    if (qrCodeRuleMap != null) {
                        for (Map.Entry entry : qrCodeRuleMap.entrySet()) {
                            String k = (String) entry.getKey();
                            try {
                                qrCodeRuleNew.put(gson.fromJson(k, NetworkConfigurationResponse.QRCodeRule.class), (NetworkConfigurationResponse.QuickAppInfo) entry.getValue());
                            } catch (Throwable e) {
                                OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                            }
                        }
                    }

                    // Same key conversion as above, using NetworkRule as the key type.
                    Map<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> apRuleNew = new HashMap<>();
                    if (apRuleMap != null) {
                        for (Map.Entry entry : apRuleMap.entrySet()) {
                            String k = (String) entry.getKey();
                            try {
                                apRuleNew.put(gson.fromJson(k, NetworkConfigurationResponse.NetworkRule.class), (NetworkConfigurationResponse.QuickAppInfo) entry.getValue());
                            } catch (Throwable e) {
                                OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                            }
                        }
                    }

                    // Same key conversion, using BlueToothRule as the key type.
                    Map<NetworkConfigurationResponse.BlueToothRule, NetworkConfigurationResponse.QuickAppInfo> blueRuleNew = new HashMap<>();
                    if (blueRuleMap != null) {
                        for (Map.Entry entry : blueRuleMap.entrySet()) {
                            String k = (String) entry.getKey();
                            try {
                                blueRuleNew.put(gson.fromJson(k, NetworkConfigurationResponse.BlueToothRule.class), (NetworkConfigurationResponse.QuickAppInfo) entry.getValue());
                            } catch (Throwable e) {
                                OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                            }
                        }
                    }

                    // Same key conversion, using LocalAreaNetworkRule as the key type.
                    Map<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> reLocalRuleNew = new HashMap<>();
                    if (localRuleMap != null) {
                        for (Map.Entry entry : localRuleMap.entrySet()) {
                            String k = (String) entry.getKey();
                            try {
                                reLocalRuleNew.put(gson.fromJson(k, NetworkConfigurationResponse.LocalAreaNetworkRule.class), (NetworkConfigurationResponse.QuickAppInfo) entry.getValue());
                            } catch (Throwable e) {
                                OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                            }
                        }                    }

                    // The wrapper always receives four non-null maps, any of which may be empty.
                    resultResponse = new QuickAppConfigWrapper();
                    resultResponse.setQrCodeRuleMap(qrCodeRuleNew);
                    resultResponse.setApRuleMap(apRuleNew);
                    resultResponse.setBlueRuleMap(blueRuleNew);
                    resultResponse.setLocalRuleMap(reLocalRuleNew);

                    // save string
                    ConfigUtil.setConfig(mContext, body);
                    // Runs only after ConfigUtil.setConfig has returned, so the listener is told
                    // of success after the body is saved. The 200 is a fixed value, not the HTTP
                    // status.
                    notifySuccess(resultResponse, 200);

                    printSuccess("qrCodeRule=" + qrCodeRuleJson + ",\napRule=" + apRuleJson + ",\nblueRule=" + blueRuleJson + ",\nlocalRule=" + localRuleJson);
                } else {
                    // A parsed body passes on the server's own code and message; a body that Gson
                    // could not turn into an object is reported as code 0 together with the HTTP
                    // status.
                    if (response2 != null) {
                        notifyFailed(response2.getCode(), response2.getMsg());
                        printFail(response2);
                    } else {
                        notifyFailed(0, response.code());
                        printFail(response2);
                    }
                    resultResponse = null;
                }
            } else {
                // Reached only when execute returns null, reported as code 0 with no detail.
                notifyFailed(0, null);
                printFail(null);
            }
        } catch (Throwable e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
            // Calls getUrl again, so the URL is logged a second time here.
            OAFScanLogUtil.e(TAG, "exception : " + e.getMessage() + ", url=" + getUrl());
            notifyFailed(0, e);
        }
        return resultResponse;
    }

    /**
     * Logs the server code and message when a parsed response exists, otherwise only the URL.
     */
    private void printFail(AbstractResponse res) {
        if (res != null) {
            OAFScanLogUtil.e(TAG, "code : " + res.getCode() + ", message=" + res.getMsg() + ", url=" + getUrl());
        } else {
            OAFScanLogUtil.e(TAG, "response null, url=" + getUrl());
        }
    }

    private void printSuccess(String res) {
        OAFScanLogUtil.d(TAG, "QuickAppConfigTransaction success," + res);
    }

    @Override
    public int compareTo(Object o) {
        if (o == null) {
            return 0;
        } else if (o.getClass() == this.getClass()) {
            return 0;
        } else {
            return 0;
        }
    }
}
