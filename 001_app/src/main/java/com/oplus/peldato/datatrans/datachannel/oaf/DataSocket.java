/*
 * Socket type for the accessory data channel whose callbacks only write logs under the
 * DC_DataSocket tag. Errors, receipts and lost connections are logged, and received bytes are not
 * otherwise used.
 */
package com.oplus.peldato.datatrans.datachannel.oaf;

import androidx.activity.result.LogTextHelpers;
import androidx.activity.result.TextAndKeyHelpers;

import com.heytap.accessory.BaseSocket;

import datatrans.logging.DatatransLog;

public class DataSocket extends BaseSocket {

    public DataSocket() {
        // Passes its own fully qualified class name to the base socket.
        super(DataSocket.class.getName());
    }

    @Override
    public final void onError(int channelId, String errorString, int error) {
        // Builds one error line with the channel id, error code and message, in that order.
        DatatransLog.e("DC_DataSocket",
                TextAndKeyHelpers.withTwoValues("DataSocket onError channelId=", channelId, ",errorCode=", error, ",message=")
                        .append(errorString).toString());
    }

    @Override
    public final void onReceive(long connectionId, int channelId, byte[] data) {
        // Only the connection id is logged here; the channel id and payload are not read.
        LogTextHelpers.logValue("onReceive connectionId=", connectionId, "DC_DataSocket");
        DatatransLog.w("DC_DataSocket", "onReceive mDataSocketListener is null");
    }

    @Override
    public final void onServiceConnectionLost(long connectionId, int errorCode) {
        DatatransLog.v("DC_DataSocket", "onServiceConnectionLost connectionId=" + connectionId + ",errorCode=" + errorCode);
        DatatransLog.w("DC_DataSocket", "onServiceConnectionLost mDataSocketListener is null");
    }
}
