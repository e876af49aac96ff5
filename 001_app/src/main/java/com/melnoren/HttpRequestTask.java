/*
 * Runs one HTTP request on an AsyncTask and reports it to a UCRequestCallBack. onReqStart runs
 * before the work. onReqLoading runs on the background thread and turns the raw response bytes
 * into a result. onReqFinish then receives that result. GET is used when the method matches "GET"
 * in any letter case, and POST otherwise, with open-ID headers merged into the caller's header
 * map.
 */
package com.melnoren;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.tools.device.OpenIDHelper;

import java.io.IOException;
import java.util.Map;

@Deprecated
public class HttpRequestTask extends AsyncTask<String, Void, UCBaseResult> {
    private final UCRequestCallBack callback;
    private String url;
    private Context context;
    private Map<String, String> headers;
    private String method;

    public HttpRequestTask(Context context, String method,
                           UCRequestCallBack callBack, String url, Map<String, String> headers) {
        this.callback = callBack;
        this.url = url;
        this.context = context;
        this.headers = headers;
        this.method = method;
    }

    @Override
    public void onPostExecute(UCBaseResult baseResult) {
        super.onPostExecute(baseResult);
        if (callback != null) {
            callback.onReqFinish(baseResult);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onReqStart();
        }
    }

    @Override
    public UCBaseResult doInBackground(String... params) {
        try {
            // This writes into the map the caller passed in, so the caller's headers gain the
            // open-ID entries; a null map throws, is caught below, and yields null.
            headers.putAll(OpenIDHelper.getOpenIdHeader(context.getApplicationContext()));
            // POST sends params[0] as the body, so a non-GET task must be executed with at least
            // one argument; with none, the index error is caught and the result is null.
            byte[] loading = "GET".equalsIgnoreCase(method) ? AcBaseClient.get(url, headers) : AcBaseClient.post(url, params[0], headers);
            if (callback != null) {
                return (UCBaseResult) callback.onReqLoading(loading);
            }
        } catch (IllegalStateException e) {
            Log.e("", "UCHttpTask doInBackground exception: " + e.getMessage());
        } catch (IOException e) {
            Log.e("", "UCHttpTask doInBackground exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("", new StringBuilder("UCHttpTask doInBackground exception: ").append(e.getMessage()).toString());
        }
        // Null reaches onPostExecute when there is no callback or when any exception was caught.
        return null;
    }
}
