/*
 * Sends a list of names as a JSON POST to the deviceDiscovery/sdkFeatureInfo path and reports the
 * parsed SdkFeatherResponse to the listener. The constructor wraps a copy of the names in a
 * request object. onTask serializes that object once and uses the same JSON for the headers and
 * the body, then executes the call on the current thread. Only code 0 counts as success, and
 * unlike QuickAppConfigTransaction there is no 412 retry.
 */
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;

import com.google.gson.Gson;
import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.scan.api.scan.okhttp.HttpsManager;
import com.heytap.smarthome.scan.server.bo.SdkFeatherInfoRequest;
import com.heytap.smarthome.scan.server.bo.SdkFeatherResponse;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SdkFeatherInfoTransaction extends BaseTransaction<SdkFeatherResponse> {

    private static String TAG = NetHelper.TAG + ".SdkFeatherInfoT";

    private Context mContext;
    private SdkFeatherInfoRequest mRequest;

    public SdkFeatherInfoTransaction(Context service, List<String> nameList) {
        mContext = service;

        // The names are copied into a new list, so the request does not depend on the caller's
        // list after construction.
        List<String> finalList = new ArrayList<>();
        finalList.addAll(nameList);

        mRequest = new SdkFeatherInfoRequest();
        mRequest.setNameList(finalList);
    }

    private String getUrl() {
        // No query parameters are added here; all input travels in the POST body.
        String url = UrlConfig.URL_BASE + UrlConfig.URL_VERSION + "/deviceDiscovery/sdkFeatureInfo";
        OAFScanLogUtil.d(TAG, "request url=" + url);
        return url;
    }

    @Override
    protected SdkFeatherResponse onTask() {
        SdkFeatherResponse resultResponse = null;
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
            Gson gson = new Gson();
            String json = gson.toJson(mRequest);

            OkHttpClient client = HttpsManager.getInstance().getClient(mContext);
            Request.Builder builder = HttpsManager.getInstance().getRequestBuilder(true);

            // The same JSON string is given to HeaderUtil and to the body, so any header derived
            // from the body matches exactly what is sent.
            HeaderUtil.getHeaderMap(builder, mContext, json);
            builder.url(getUrl());
            builder.post(RequestBody.create(mediaType, json));

            Call call = client.newCall(builder.build());
            Response response = call.execute();

            if (response != null) {
                String body = new String(response.body().bytes());
                OAFScanLogUtil.d(TAG, "body=" + body);
                // On a non-zero code the parsed object is still returned from onTask even though
                // failure was notified, unlike QuickAppConfigTransaction, which returns null.
                resultResponse = gson.fromJson(body, SdkFeatherResponse.class);
                if (resultResponse != null && resultResponse.getCode() == 0) {
                    notifySuccess(resultResponse, 200);
                    printSuccess(body);
                } else if (resultResponse != null) {
                    notifyFailed(resultResponse.getCode(), resultResponse.getMsg());
                    printFail(resultResponse);
                } else {
                    // The body did not parse into an object, so code 0 is sent with the HTTP
                    // status.
                    notifyFailed(0, response.code());
                    printFail(resultResponse);
                }
            } else {
                notifyFailed(0, null);
                printFail(null);
            }
        } catch (Throwable e) {
            // Any throwable, from serialization to network to JSON parsing, is reported as code 0
            // with the throwable attached.
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
            OAFScanLogUtil.e(TAG, "exception : " + e.getMessage() + ", url=" + getUrl());
            notifyFailed(0, e);
        }
        return resultResponse;
    }

    private void printFail(AbstractResponse res) {
        if (res != null) {
            OAFScanLogUtil.e(TAG, "code : " + res.getCode() + ", message=" + res.getMsg() + ", url=" + getUrl());
        } else {
            OAFScanLogUtil.e(TAG, "response null, url=" + getUrl());
        }
    }

    private void printSuccess(String res) {
        OAFScanLogUtil.d(TAG, "net success," + res);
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
