// Stand-in for the accessory SDK's BaseJobAgent (an app's service agent, which the SDK's
// framework service runs; the SDK and that service are not rebuilt). The agent's requests go to
// the framework service, which is not here: each is answered as failed, with ERROR_NO_SERVICE.
package com.heytap.accessory;

import android.content.Context;

import com.heytap.accessory.bean.AuthenticationToken;
import com.heytap.accessory.bean.PeerAgent;

public abstract class BaseJobAgent {
    /** The result the agent is given when no framework service answers its request. */
    public static final int ERROR_NO_SERVICE = 20001;

    public final String name;
    public final Context context;
    public final Class<? extends BaseSocket> socketClass;

    protected BaseJobAgent(String name, Context context, Class<? extends BaseSocket> socketClass) {
        this.name = name;
        this.context = context;
        this.socketClass = socketClass;
    }

    public abstract void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result);

    public abstract void onServiceConnectionRequested(PeerAgent peerAgent);

    public abstract void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket socket, int result);

    public abstract void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result);

    public void onAuthenticationResponse(PeerAgent peerAgent, AuthenticationToken authToken, int result) {
    }

    protected void authenticatePeerAgent(PeerAgent peerAgent) {
        onAuthenticationResponse(peerAgent, null, ERROR_NO_SERVICE);
    }

    protected void acceptServiceConnectionRequest(PeerAgent peerAgent) {
        onServiceConnectionResponse(peerAgent, null, ERROR_NO_SERVICE);
    }
}
