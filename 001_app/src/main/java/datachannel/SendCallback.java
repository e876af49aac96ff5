/*
 * Outcome of a send: success, or failure with a message and a code.
 */
package datachannel;

public interface SendCallback {
    void onFailed(String message, int code);

    void onSuccess();
}
