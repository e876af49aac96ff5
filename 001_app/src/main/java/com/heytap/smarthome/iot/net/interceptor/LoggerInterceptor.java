/*
 * Logs each HTTP call around the rest of the OkHttp chain. It logs the URL, method and header
 * names, and for POST requests the body text. It then runs the call and logs the response text and
 * the elapsed milliseconds. Reading the response body uses it up, so the response is rebuilt with
 * a fresh body made from the text already read.
 */
package com.heytap.smarthome.iot.net.interceptor;

import androidx.annotation.NonNull;

import com.heytap.smarthome.iot.util.IotLogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggerInterceptor implements Interceptor {
    private static String TAG = "HTTP_log";

    /**
     * Writes the body into an okio Buffer and decodes it as UTF-8. It returns "" for a null
     * request, for a request without a body, and when writing fails, because params keeps its
     * initial value.
     */
    private String getRequestBody(Request request) {
        if (request == null) {
            return "";
        }
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return "";
        }
        String params = "";
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            params = buffer.readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            IotLogUtil.e("Heytap_error", "error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
        }
        return params;
    }



    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Taken before proceed, so the logged time covers the network call and every interceptor
        // further down the chain.
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        IotLogUtil.d(TAG, "\n");
        IotLogUtil.d(TAG, "| Start:" + request.url()+",method="+request.method());
        IotLogUtil.v(TAG,  "| Heads:" + request.headers().names()+",url="+request.url());
        if ("POST".equals(request.method())) {
            String reqBody = getRequestBody(request);
            IotLogUtil.v(TAG, "| Param:" + reqBody+",url="+request.url());
        }
        Response proceed = chain.proceed(chain.request());

        // string() reads the whole body and consumes it, which is why the response is rebuilt at
        // the end rather than returned as it is.
        String rebody = proceed.body().string();
        MediaType contentType = proceed.body().contentType();

        try {
            long endTime = System.currentTimeMillis();
            // Example: a start of 1000 and an end of 1250 log "250" followed by the millisecond
            // suffix.
            long tt = endTime - startTime;
            IotLogUtil.v(TAG, "| Response:" + rebody+",url="+request.url());
            String timeStr = String.valueOf(tt);



            IotLogUtil.d(TAG, "| End:" + request.url() + " " + timeStr + "毫秒" );

        } catch (Exception e) {
            IotLogUtil.e(TAG, "| " + e.getMessage());
            String timeStr = String.valueOf(System.currentTimeMillis() - startTime);

            IotLogUtil.e(TAG, "| ExceptionEnd:" + request.url() + " " + timeStr + "毫秒");

        }
        // The new body comes from the saved text and the original media type, so code above this
        // interceptor can still read the response.
        return proceed.newBuilder().body(ResponseBody.create(contentType, rebody)).build();
    }
}
