/*
 * Logs each OkHttp call that passes through the client: the URL, the method, the request headers,
 * the body of POST requests, the full response body and the elapsed time in milliseconds. The
 * interceptor sends the call first and reads the whole response body into a string. It then logs
 * everything and rebuilds the response around that string, so callers further up the chain can
 * still read it.
 */
package com.heytap.smarthome.scan.api.scan.okhttp;

import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Its only field is the static log tag, so one instance can serve concurrent calls.
 */
public class LoggerInterceptor implements Interceptor {
    private static String TAG = "HTTP_log";

    public LoggerInterceptor() {
    }

    public Response intercept(Chain chain) throws IOException {
        long t1 = System.currentTimeMillis();
        Request request = chain.request();
        // The request is sent before anything is logged, so a network failure thrown here leaves
        // the interceptor without producing any log lines.
        Response response = chain.proceed(chain.request());
        // Reads the entire response body into memory; after this the original stream can't be read
        // again, which is why the content type is kept for the rebuilt body.
        String responeString = response.body().string();
        MediaType mediaType = response.body().contentType();

        try {
            OAFScanLogUtil.d(TAG, "\n");
            OAFScanLogUtil.d(TAG, "| Start:" + request.url() + ",method=" + request.method());
            OAFScanLogUtil.d(TAG, "| Heads:" + this.getRequestHeads(request) + ",url=" + request.url());
            if ("POST".equals(request.method())) {
                OAFScanLogUtil.d(TAG, "| Param start get POST requestBody");
                String body = this.getRequestBody(request);
                OAFScanLogUtil.d(TAG, "| Param:" + body + ",url=" + request.url());
            }

            // t2 is taken after the call, the body read and the start logging, so the logged time
            // covers all of them; for example, t1=1000 and t2=1250 log 250ms.
            long t2 = System.currentTimeMillis();
            OAFScanLogUtil.d(TAG, "| Response:" + responeString + ",url=" + request.url());
            String spandTime = String.valueOf(t2 - t1);
            OAFScanLogUtil.d(TAG, "| End:" + request.url() + " " + spandTime + "ms");
        } catch (Exception e) {
            OAFScanLogUtil.e(TAG, "| ExceptionStart " + e.getMessage());
            long t3 = System.currentTimeMillis();
            String spandTime2 = String.valueOf(t3 - t1);
            OAFScanLogUtil.d(TAG, "| ExceptionEnd:" + request.url() + " " + spandTime2 + "ms");
        }

        // The body stream was consumed above, so hand back a fresh copy
        return response.newBuilder().body(ResponseBody.create(mediaType, responeString)).build();
    }

    /**
     * Copies the request body into an okio Buffer and decodes it as UTF-8. A null request or body
     * gives an empty string, and an IOException during the copy leaves the result empty.
     */
    private String getRequestBody(Request request) {
        if (OAFScanLogUtil.isShowLog()) {
            OAFScanLogUtil.d(TAG, "getRequestBody request=" + request.toString());
        }

        String requestContent = "";
        if (request == null) {
            return "";
        } else {
            RequestBody requestBody = request.body();
            if (requestBody == null) {
                return "";
            } else {
                try {
                    Buffer buffer = new Buffer();
                    OAFScanLogUtil.d(TAG, "getRequestBody startWrite");
                    requestBody.writeTo(buffer);
                    OAFScanLogUtil.d(TAG, "getRequestBody finishWrite");
                    requestContent = buffer.readString(StandardCharsets.UTF_8);
                } catch (IOException e) {
                    OAFScanLogUtil.w(TAG, "getRequestBody error msg =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
                }

                OAFScanLogUtil.d(TAG, "getRequestBody return requestContent=" + requestContent);
                return requestContent;
            }
        }
    }

    /**
     * Formats headers as {name:value,name:value} in header order; a request with no headers gives
     * an empty string rather than {}.
     */
    private String getRequestHeads(Request request) {
        StringBuffer headText = new StringBuffer();
        if (request.headers().size() != 0) {
            headText.append("{");

            for(int i = 0; i < request.headers().size(); ++i) {
                if (i > 0) {
                    headText.append(",");
                }

                headText.append(request.headers().name(i));
                headText.append(":");
                headText.append(request.headers().value(i));
            }

            headText.append("}");
        }

        return headText.toString();
    }
}
