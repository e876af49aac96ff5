/*
 * Transport that sends a byte payload described by a channel info and reports the outcome through
 * a callback.
 */
package datachannel;

import com.oplus.peldato.datatrans.dbr.DataChannelInfo;

public interface DataChannel {
    boolean isSameManager(DataChannelManager firstManager, DataChannelManager secondManager);

    boolean send(DataChannelInfo dataChannelInfo, byte[] data, SendCallback sendCallback);
}
