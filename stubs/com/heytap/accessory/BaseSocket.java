// Stand-in for the accessory SDK's BaseSocket (a service connection socket; the SDK is not
// rebuilt). b is a step the SDK posts to its own thread; the work it does lies inside the SDK,
// which is not here, so the stand-in does nothing. A socket is named by its class; the SDK calls
// its subclass's onReceive, onError and onServiceConnectionLost.
package com.heytap.accessory;

import com.heytap.accessory.bean.PeerAgent;

public abstract class BaseSocket {
    public final String name;

    protected BaseSocket(String name) {
        this.name = name;
    }

    public abstract void onError(int channelId, String errorString, int error);

    public abstract void onReceive(long connectionId, int channelId, byte[] data);

    public abstract void onServiceConnectionLost(long connectionId, int errorCode);

    public static void b(BaseSocket socket, String tag, PeerAgent peerAgent) {
    }
}
