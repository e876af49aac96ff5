/*
 * Generic callback with start, success, error and completion hooks; T is the success result type.
 */
package com.heytap.smarthome.iot.api.platform.inter;

public interface BaseIoTCallback<T> {
    void onComplete();

    void onError(int code, String message);

    void onStart();

    void onSuccess(T result);
}
