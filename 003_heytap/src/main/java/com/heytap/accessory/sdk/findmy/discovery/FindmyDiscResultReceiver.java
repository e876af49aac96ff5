/*
 * Callback implemented by callers: one call per found FindmyResult, and one call with a closing
 * message.
 */
package com.heytap.accessory.sdk.findmy.discovery;

public interface FindmyDiscResultReceiver {
    void onResultFound(FindmyResult findmyResult);

    void onclose(String message);
}
