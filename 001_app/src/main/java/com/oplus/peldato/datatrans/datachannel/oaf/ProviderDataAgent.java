/*
 * Provider-side accessory job agent that answers inbound connection requests in two steps: a
 * request triggers authentication of the peer, and a successful authentication response accepts
 * the connection. When the connection response arrives, a nonzero result, a null peer or socket,
 * or a socket that is not a DataSocket ends the callback with a log. A valid socket is cast, and
 * then only a warning is logged. Peer searches and peer updates are only logged.
 */
package com.oplus.peldato.datatrans.datachannel.oaf;

import android.content.Context;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.AuthenticationToken;
import com.heytap.accessory.bean.PeerAgent;

import datatrans.logging.DatatransLog;

public class ProviderDataAgent extends BaseJobAgent {

    public ProviderDataAgent(Context context) {
        super("DC_ProviderDataAgent", context, DataSocket.class);
        DatatransLog.d("DC_ProviderDataAgent", "ProviderDataAgent, this=" + this);
    }

    @Override
    public final void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
        // The provider never searches for peers, so this callback is unexpected and is only
        // logged.
        DatatransLog.w("DC_ProviderDataAgent", "onFindPeerAgentsResponse shouldn't happen as provider will not seek peer");
    }

    @Override
    public final void onServiceConnectionRequested(PeerAgent peerAgent) {
        DatatransLog.v("DC_ProviderDataAgent", "onServiceConnectionRequested");
        if (peerAgent == null) {
            DatatransLog.w("DC_ProviderDataAgent", "onServiceConnectionRequested peerAgent is null");
            return;
        }
        // Authentication comes before acceptance; the accept call is made only from
        // onAuthenticationResponse, after a zero result.
        this.authenticatePeerAgent(peerAgent);
    }

    @Override
    public final void onAuthenticationResponse(PeerAgent peerAgent, AuthenticationToken authToken, int result) {
        DatatransLog.v("DC_ProviderDataAgent", "onAuthenticationResponse");
        // A nonzero result leaves the request unaccepted; only result 0 with a non-null peer
        // reaches acceptance.
        if (result != 0) {
            androidx.concurrent.futures.ListenerLogHelpers.logError("onAuthenticationResponse authentication failed, result=", result,
                    "DC_ProviderDataAgent");
            return;
        }
        if (peerAgent == null) {
            DatatransLog.w("DC_ProviderDataAgent", "onAuthenticationResponse peerAgent is null");
            return;
        }
        this.acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    public final void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket socket, int result) {
        DatatransLog.v("DC_ProviderDataAgent", "onServiceConnectionResponse");
        // The checks run in order: result, then a null peer or socket, then the socket type; the
        // first one that fails returns.
        if (result != 0) {
            androidx.concurrent.futures.ListenerLogHelpers.logError("onServiceConnectionResponse service connection failed, result=", result,
                    "DC_ProviderDataAgent");
            return;
        }

        if (peerAgent == null || socket == null) {
            DatatransLog.e("DC_ProviderDataAgent", "onServiceConnectionResponse peerAgent or socket is null");
            return;
        }

        if (!(socket instanceof DataSocket)) {
            DatatransLog.e("DC_ProviderDataAgent", "onServiceConnectionResponse socket type error");
            return;
        }

        DataSocket dataSocket = (DataSocket) socket;
        DatatransLog.w("DC_ProviderDataAgent", "onServiceConnectionResponse mDataAgentListener is null");
    }

    @Override
    public final void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
        DatatransLog.v("DC_ProviderDataAgent", "onPeerAgentsUpdated, do nothings");
    }
}
