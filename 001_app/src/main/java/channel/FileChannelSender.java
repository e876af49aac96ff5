package channel;

import error.CardPayload;

/** Writes a file transfer's messages to the peer of a connection; false when they could not be written. */
public interface FileChannelSender {
    /** Sends data whole on the channel of the connection to the accessory. */
    boolean sendBinary(long accessoryId, int channelId, byte[] data);

    /** Sends a chunk of a file on the channel of the connection to the accessory. */
    boolean sendDataChunk(int channelId, long accessoryId, CardPayload payload);
}
