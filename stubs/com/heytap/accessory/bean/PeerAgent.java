// Stand-in for the accessory SDK's PeerAgent (the remote end of an accessory service connection;
// the SDK is not rebuilt). The program passes it through; the transfer senders ask it for the largest
// message the peer takes.
package com.heytap.accessory.bean;

public class PeerAgent {
    private final int maxAllowedDataSize;

    public PeerAgent() {
        this(0);
    }

    public PeerAgent(int maxAllowedDataSize) {
        this.maxAllowedDataSize = maxAllowedDataSize;
    }

    public int getMaxAllowedDataSize() {
        return maxAllowedDataSize;
    }
}
