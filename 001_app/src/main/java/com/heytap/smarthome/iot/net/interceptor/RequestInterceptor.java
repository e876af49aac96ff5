/*
 * Rewrites every outgoing request before it goes further down the chain. It removes the token
 * header and passes the token's original value to HeaderUtil.setHeaderMap, together with the
 * request's parameters: GET query parameters, POST multipart form fields, or the raw POST body. A
 * "baseurl" header of "htcloud" swaps the scheme, host and port for a production or test host,
 * depending on AppUtil.isDebugEnv(). The rebuilt request has caching turned off and is logged.
 * When the network is down, at most one HtNetException is thrown per 10-second window, and other
 * offline requests in that window go ahead.
 */
package com.heytap.smarthome.iot.net.interceptor;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.net.HeaderUtil;
import com.heytap.smarthome.iot.net.NetConstant;
import com.heytap.smarthome.iot.util.AppUtil;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.NetworkUtil;
import com.heytap.smarthome.iot.util.StringUtils;
import com.heytap.smarthome.iot.util.UiUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";
    /**
     * Fixed JSON array of three property components (a switch, mode buttons and a stepper), all
     * under siid 512. Each entry carries its id, range, options, value and icon fields.
     */
    String presetPropertyJson = "[" +
            "    {" +
            "        \"id\": \"power_512_1\"," +
            "        \"componentName\": \"switch\"," +
            "        \"componentType\": 2," +
            "        \"order\": 2," +
            "        \"siid\": 512," +
            "        \"iid\": 1," +
            "        \"name\": \"开关\"," +
            "        \"nameVisible\": false," +
            "        \"format\": 1," +
            "        \"unit\": \"\"," +
            "        \"step\": 1," +
            "        \"min\": \"0.0\"," +
            "        \"max\": \"0.0\"," +
            "        \"options\": {" +
            "            \"0\": {" +
            "                \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-power.svg\"," +
            "                \"label\": \"关闭\"" +
            "            }," +
            "            \"1\": {" +
            "                \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-power.svg\"," +
            "                \"label\": \"打开\"" +
            "            }" +
            "        }," +
            "        \"value\": \"\"," +
            "        \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-power.svg\"," +
            "        \"subjectType\": 0" +
            "    }," +
            "    {" +
            "        \"id\": \"lightMode_512_4\"," +
            "        \"componentName\": \"modeButton\"," +
            "        \"componentType\": 1," +
            "        \"order\": 9," +
            "        \"siid\": 512," +
            "        \"iid\": 4," +
            "        \"name\": \"灯当前模式\"," +
            "        \"nameVisible\": false," +
            "        \"format\": 2," +
            "        \"unit\": \"\"," +
            "        \"step\": 1," +
            "        \"min\": \"0.0\"," +
            "        \"max\": \"4.0\"," +
            "        \"options\": {" +
            "            \"1\": {" +
            "                \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-lightMode-1.svg\"," +
            "                \"label\": \"Reading\"" +
            "            }," +
            "            \"2\": {" +
            "                \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-lightMode-2.svg\"," +
            "                \"label\": \"Screen_Reading\"" +
            "            }," +
            "            \"4\": {" +
            "                \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-lightMode-4.svg\"," +
            "                \"label\": \"Leisure\"" +
            "            }" +
            "        }," +
            "        \"value\": \"\"," +
            "        \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-lightMode.svg\"," +
            "        \"subjectType\": 0" +
            "    }," +
            "    {" +
            "        \"id\": \"brightness_512_2\"," +
            "        \"componentName\": \"stepper\"," +
            "        \"componentType\": 1," +
            "        \"order\": 1," +
            "        \"siid\": 512," +
            "        \"iid\": 2," +
            "        \"name\": \"亮度22\"," +
            "        \"nameVisible\": true," +
            "        \"format\": 4," +
            "        \"unit\": \"%\"," +
            "        \"step\": 1," +
            "        \"min\": \"0.0\"," +
            "        \"max\": \"100.0\"," +
            "        \"options\": {}," +
            "        \"value\": 0," +
            "        \"icon\": \"https://img.iot-cloud.example/static/images/uipage/icon/property/icon-property-brightness.svg\"," +
            "        \"subjectType\": 0" +
            "    }" +
            "]";

    /**
     * Shared by all instances and threads. While true, the next offline request throws. It is set
     * back to true by a delayed task 10000 ms after a throw.
     */
    private static boolean sendingNoNetExcep = true;
    /**
     * Builds a name-to-value map from multipart form fields. Parts whose headers contain a
     * filename are skipped. The key is read from the header text, the value is the part body as
     * UTF-8, and a part with an empty key or value is left out. Example: a header line ending in
     * form-data; name="deviceId" followed by a newline gives the key deviceId.
     */
    private Map<String, String> bodyToMap(MultipartBody body) {
        Map<String, String> map = new ArrayMap<>();
        for (MultipartBody.Part part : body.parts()) {
            String headers = part.headers().toString();
            if(headers.contains("\"; filename=\"")){
                continue;
            }
            String key = null;
            String v = null;
            if(headers.contains("form-data; name=\"")){
                // 17 is the length of the text form-data; name=" including its quote, so
                // startIndex lands on the first character of the field name.
                int startIndex = headers.indexOf("form-data; name=\"")+17;
                // Headers.toString() ends each header line with a newline, so a quote followed by
                // a newline closes the name.
                int endIndex = headers.indexOf("\"\n",startIndex);
                 key = headers.substring(startIndex,endIndex);
            }
            try {
                Buffer buffer = new Buffer();
                RequestBody rbody = part.body();
                rbody.writeTo(buffer);
                v = buffer.readUtf8();
            } catch (IOException e) {
                IotLogUtil.e("Heytap_error", "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
            }
            if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(v)){
                map.put(key,v);
            }
        }
        return map;
    }
    /**
     * Unchecked, so intercept can throw it without declaring it. The two-argument constructor does
     * not pass the text to super, so callers read it through getMsgDes() and the code through
     * getRetCd().
     */
    public class HtNetException extends RuntimeException {

        public HtNetException() {
        }
        private String msgDes;

        private int retCd;

        public String getMsgDes() {
            return msgDes;
        }

        public int getRetCd() {
            return retCd;
        }

        public HtNetException(String msgDes) {
            super(msgDes);
            this.msgDes = msgDes;
        }

        public HtNetException(int retCd, String msgDes) {
            super();
            this.retCd = retCd;
            this.msgDes = msgDes;
        }
    }
    /**
     * 将body装成string
     */
    public static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                return buffer.readUtf8();

            } else {
                return "";
            }
        } catch (final IOException e) {
            return  "did not work";
        }
    }
    @Override
    public Response intercept(Chain chain) throws IOException {


        Request request = chain.request();
        //【Header】这里需要使用原始的token
        String tolken = request.header(HeaderUtil.HEADER_TOKEN);
        //【Header】生成新的builder
        Request.Builder newBuilder = request.newBuilder();
        // Removing the token here lets HeaderUtil.setHeaderMap below work from the original value
        // saved in tolken.
        newBuilder.removeHeader(HeaderUtil.HEADER_TOKEN);
        // "baseurl" is an instruction to this interceptor and is removed in both branches before
        // sending. Only the value "htcloud" changes the host. Any other non-empty value keeps the
        // request's own scheme, host and port.
        String headerBaseUrl = request.header("baseurl");
        HttpUrl uri;
        if(!AppUtil.isDebugEnv() && StringUtils.isNotEmpty(headerBaseUrl)) {
            IotLogUtil.d(TAG,"has baseurl header");
            newBuilder.removeHeader("baseurl");
            HttpUrl url;
            if(TextUtils.equals("htcloud", headerBaseUrl)) {
                IotLogUtil.d(TAG,"change htcloud");
                //正式环境
                url = HttpUrl.parse("https://smarthome.iot-cloud.example/");
            } else {
                url = request.url();
            }
            // Only scheme, host and port are replaced, so path and query are kept. HttpUrl.port()
            // gives the scheme default when no port is set, for example 443 for https.
            uri = request.url().newBuilder().scheme(url.scheme()).host(url.host()).port(url.port()).build();
            IotLogUtil.d(TAG,"change htcloud");
        } else if(AppUtil.isDebugEnv() && StringUtils.isNotEmpty(headerBaseUrl)) {
            IotLogUtil.d(TAG,"has baseurl header");
            newBuilder.removeHeader("baseurl");
            HttpUrl url;
            if(TextUtils.equals("htcloud", headerBaseUrl)) {
                IotLogUtil.d(TAG,"change htcloud");
                //测试环境
                url = HttpUrl.parse("http://test.iot-cloud.example/");
            } else {
                url = request.url();
            }
            uri = request.url().newBuilder().scheme(url.scheme()).host(url.host()).port(url.port()).build();
            IotLogUtil.d(TAG,"change htcloud");
        } else {
            // Without the header, the URL stays unchanged in both environments.
            uri = request.url();
        }
        // A repeated query name keeps only its first value, because queryParameter returns the
        // first one and the map holds one entry per name. A GET usually has no body, so the body
        // string passed is "".
        if ("GET".equals(request.method())) {
            Map<String, String> paramsMap = new HashMap<>();

            HttpUrl url = request.url();
            for (String paramKey : url.queryParameterNames()) {
                String paramValue = url.queryParameter(paramKey);
                paramsMap.put(paramKey, paramValue);
                if (IotLogUtil.isShowLog()) {
                    try {
                        IotLogUtil.d(TAG, "get:   " + paramKey + " " + paramValue);
                    } catch (Exception e) {
                        IotLogUtil.e("Heytap_error", "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
                    }
                }
            }

            // If the context is missing, the exception is only logged: the headers HeaderUtil
            // would set are absent, but the request still goes on.
            try {
                HeaderUtil.setHeaderMap(newBuilder, tolken, bodyToString(request.body()), paramsMap);
            } catch (AppUtil.CustomContextNullException e) {
                IotLogUtil.d(TAG, "CustomContextNullException");
            }
        }
        // Multipart bodies go in as a field map with a null body string. Any other POST body goes
        // in as raw text with a null map. Methods other than GET and POST pass through without
        // calling HeaderUtil.
        if ("POST".equals(request.method())) {
            if(request.body() instanceof MultipartBody) {
                try {
                    HeaderUtil.setHeaderMap(newBuilder, tolken, null, bodyToMap((MultipartBody) request.body()));
                } catch (AppUtil.CustomContextNullException e) {
                    IotLogUtil.d(TAG, "CustomContextNullException");
                }
            } else {
                try {
                    HeaderUtil.setHeaderMap(newBuilder, tolken, bodyToString(request.body()), null);
                } catch (AppUtil.CustomContextNullException e) {
                    IotLogUtil.d(TAG, "CustomContextNullException");
                }
            }

        }


        // The method and body are carried over unchanged and the rewritten URI is applied. noStore
        // and noCache stop the OkHttp cache from storing the response or serving one in its place.
        Request request1 = newBuilder.url(uri).method(request.method(), request.body()).cacheControl(new CacheControl.Builder().noStore().noCache().build()).build();

        if(IotLogUtil.isShowLog()){
            try {
                // Decoding only makes the logged URL readable. A malformed percent sequence
                // throws, and that is caught so logging cannot fail the request.
                IotLogUtil.d(TAG,"url=:  "+ URLDecoder.decode(request1.url().toString(), "UTF-8")+"  \n method ="+chain.request().method());
            } catch (Exception e) {
                IotLogUtil.e("Heytap_error", "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
            }
        }
        IotLogUtil.d(TAG,"the header = "+request1.headers().toString()+" thread ="+Thread.currentThread().getName()+"  priority ="+Thread.currentThread().getPriority());
        // The body is written into a local buffer only so it can be printed. The request itself
        // keeps its body object.
        RequestBody requestBody = request1.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            if(IotLogUtil.isShowLog()){
                try {
                    IotLogUtil.d(TAG,"   body=  "+URLDecoder.decode(buffer.readUtf8(),"UTF-8"));
                } catch (Exception e) {
                    IotLogUtil.e("Heytap_error", "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
                }
            }
        }
        // Example: the first offline request at t=0 throws and clears the flag. An offline request
        // at t=3 s skips the throw and proceeds. After the reset at t=10 s, the next offline
        // request throws again.
        if (!NetworkUtil.isNetworkAvailable()) {
            IotLogUtil.d(TAG, "没有网络");
            synchronized (this) {
                if(sendingNoNetExcep) {
                    sendingNoNetExcep = false;
                    UiUtil.postTaskSafelyDelay(new Runnable() {
                        @Override
                        public void run() {
                            sendingNoNetExcep = true;
                        }
                    }, 10000);
                    // HtNetException is unchecked, so it leaves intercept without being declared.
                    throw new HtNetException(NetConstant.ERROR_NO_NETWORK, UiUtil.getString(R.string.iot_device_sdk_tips_network_over_time));
                }
            }

        }



        // Proceeds with the rebuilt request1, so the header, URL and cache changes above take
        // effect.
        return chain.proceed(request1);
    }
}
