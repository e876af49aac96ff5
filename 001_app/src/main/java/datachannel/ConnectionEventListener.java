/*
 * Callback for a data channel connecting or disconnecting, receiving that channel's info.
 */
package datachannel;

import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

public interface ConnectionEventListener {
    void onDisconnected(DataChannelInfo dataChannelInfo);

    void onConnected(DataChannelInfo dataChannelInfo);
}
