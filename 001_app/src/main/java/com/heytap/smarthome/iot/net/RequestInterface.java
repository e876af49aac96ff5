/*
 * Retrofit service shared by every request. Each method takes its URL at call time through @Url,
 * resolved against the base URL, and returns the raw ResponseBody. The token variants add the
 * token as a "token" header, and the GET variants turn the map into query parameters.
 */
package com.heytap.smarthome.iot.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import io.reactivex.Observable;

/**
 * 请求接口类
 */
public interface RequestInterface {
    @GET
    Observable<ResponseBody> queryGetRx(@Url String url, @QueryMap Map<String, Object> optionsMap);

    @GET
    Observable<ResponseBody> queryGetRxWithToken(@Url String url, @Header("token")String token, @QueryMap Map<String, Object> optionsMap);

    @POST
    Observable<ResponseBody> queryPostRx(@Url String url, @Body RequestBody body);

    @POST
    Observable<ResponseBody> queryPostRxWithToken(@Url String url, @Header("token")String token
            , @Body RequestBody body);

    /**
     * This has the same signature as queryGetRx; HtNetManager sends its result through
     * OtherNetObserver instead of HtNetObserver.
     */
    @GET
    Observable<ResponseBody> queryCloudGetRx(@Url String url, @QueryMap Map<String, Object> optionsMap);
}
