// Stand-in for the accessory SDK's BaseSocket (a service connection socket; the SDK is not
// rebuilt). b is a step the SDK posts to its own thread; the work it does lies inside the SDK,
// which is not here, so the stand-in does nothing.
package com.heytap.accessory;

import com.heytap.accessory.bean.PeerAgent;

public abstract class BaseSocket {
    public static void b(BaseSocket socket, String tag, PeerAgent peerAgent) {
    }
}
