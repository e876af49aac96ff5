/*
 * Callback contract for a request: start, completion, error code with message, success result.
 */
package com.heytap.smarthome.iot.net;

public interface HtNetCallback<T> {
    void onStart();
    void onComplete() ;
    void onError(int code, String error) ;
    void onSuccess(T response);
}
