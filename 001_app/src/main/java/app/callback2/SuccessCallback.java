/*
 * Single-method callback that receives one result of type T.
 */
package app.callback2;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
