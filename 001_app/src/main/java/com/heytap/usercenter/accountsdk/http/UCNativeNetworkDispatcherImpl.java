/*
 * Sends GET and POST requests through an HttpRequestTask built from the context, method, callback,
 * URL and headers, and the callback receives the result. An empty or null URL makes either method
 * return without doing anything, so the callback is never invoked.
 */
package com.heytap.usercenter.accountsdk.http;

import android.content.Context;
import android.text.TextUtils;

import app.util.AnnotationHelper;

import com.melnoren.HttpRequestTask;
import com.heytap.usercenter.accountsdk.UCINetWorkDispatcher;
import com.heytap.usercenter.accountsdk.helper.Base64Helper;
import com.platform.usercenter.basic.annotation.Keep;

import java.util.Map;

import logging.Logger2;

@Keep
@Deprecated
public class UCNativeNetworkDispatcherImpl implements UCINetWorkDispatcher {

    @Override
    public void get(Context context, String url, UCRequestCallBack callBack,
                    Map<String, String> headers) {
        if (!TextUtils.isEmpty(url)) {
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, "GET", callBack, url, headers);
            httpRequestTask.execute();
        }
    }

    @Override
    public void post(Context context, String url, String param, UCRequestCallBack callBack,
                     Map<String, String> headers) {
        if (!TextUtils.isEmpty(url)) {
            // The URL and body are logged as their Base64 encoding passed through toLogString, not
            // as plain text.
            Logger2.log("http request,url: ".concat(AnnotationHelper.toLogString(Base64Helper.base64Encode(url + "\n param: " + param))));
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, "POST", callBack, url, headers);
            httpRequestTask.execute(param);
        }
    }
}
