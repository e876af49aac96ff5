/*
 * Receives a card payload delivered over a data channel, together with that channel's info.
 */
package datachannel;

import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

import error.CardPayload;

public interface MessageTransferListener {
    void onMessageReceived(DataChannelInfo dataChannelInfo, CardPayload cardPayload);
}
