/*
 * Callback that receives each Message delivered by WeakReferenceHandler's inner handler.
 */
package com.heytap.smarthome.scan.api.scan.handler;

import android.os.Message;

public interface IHandleMessage {
    void handleMessage(Message msg);
}
