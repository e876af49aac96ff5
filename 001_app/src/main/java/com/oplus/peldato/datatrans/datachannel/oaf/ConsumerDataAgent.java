/*
 * Consumer-side accessory job agent that uses DataSocket as its socket class and handles
 * peer-discovery and connection callbacks. A failed peer search (nonzero result, null or empty
 * array) or a failed connection (nonzero result) is logged and the callback returns. Incoming
 * connection requests and peer updates are only logged.
 */
package com.oplus.peldato.datatrans.datachannel.oaf;

import android.content.Context;

import com.heytap.accessory.BaseJobAgent;
import com.heytap.accessory.BaseSocket;
import com.heytap.accessory.bean.PeerAgent;

import datatrans.logging.DatatransLog;

public class ConsumerDataAgent extends BaseJobAgent {

    public ConsumerDataAgent(Context context) {
        // DataSocket.class is the socket class given to the base agent, and
        // onServiceConnectionResponse checks the delivered socket against it.
        super("DC_ConsumerDataAgent", context, DataSocket.class);
        DatatransLog.d("DC_ConsumerDataAgent", "ConsumerDataAgent, this=" + this);
    }

    @Override
    public final void onFindPeerAgentsResponse(PeerAgent[] peerAgents, int result) {
        DatatransLog.v("DC_ConsumerDataAgent", "onFindPeerAgentsResponse");
        // Any nonzero result fails, even if peers were returned; result 0 with an empty array also
        // fails.
        if ((result != 0) || peerAgents == null || peerAgents.length == 0) {
            androidx.concurrent.futures.ListenerLogHelpers.logError("onFindPeerAgentsResponse, no peer agent found, result=", result,
                    "DC_ConsumerDataAgent");
            // When no peer is found, the failure is logged and the callback returns.
            return;
        }

        for (PeerAgent peerAgent : peerAgents) {
            DatatransLog.v("DC_ConsumerDataAgent", "checkMatchRequest parameter is null");
        }

        DatatransLog.w("DC_ConsumerDataAgent", "onFindPeerAgentsResponse no matched agent");
        throw null;
    }

    @Override
    public final void onServiceConnectionRequested(PeerAgent peerAgent) {
        // The consumer side does not expect inbound requests, so it only logs a warning and
        // neither accepts nor rejects.
        DatatransLog.w("DC_ConsumerDataAgent",
                "onServiceConnectionRequested shouldn't happen as provider will not request connection");
    }

    @Override
    public final void onServiceConnectionResponse(PeerAgent peerAgent, BaseSocket socket, int result) {
        DatatransLog.v("DC_ConsumerDataAgent", "onServiceConnectionResponse");
        // A nonzero result ends the callback before the peer or socket is examined.
        if (result != 0) {
            androidx.concurrent.futures.ListenerLogHelpers.logError("onServiceConnectionResponse service connection failed, result=", result,
                    "DC_ConsumerDataAgent");
            return;
        }

        if (peerAgent == null || socket == null) {
            DatatransLog.e("DC_ConsumerDataAgent", "onServiceConnectionResponse peerAgent or socket is null");
            throw null;
        }

        // The socket must be a DataSocket before the cast below.
        if (!(socket instanceof DataSocket)) {
            DatatransLog.e("DC_ConsumerDataAgent", "onServiceConnectionResponse socket type error");
            throw null;
        }

        DataSocket dataSocket = (DataSocket) socket;
        throw null;
    }

    @Override
    public final void onPeerAgentsUpdated(PeerAgent[] peerAgents, int result) {
        DatatransLog.v("DC_ConsumerDataAgent", "onPeerAgentsUpdated, do nothings");
    }
}
