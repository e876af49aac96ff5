/*
 * Defers one two-argument call as a Supplier, chosen by kind when get() runs. Kind 0 requests a
 * connection on an AgentImpl, and kind 1 runs an authentication response. Kinds 2 and 3 query P2P
 * connect status and save a paired device on a CompatScp. Any other kind registers a payload
 * receiver on a CompatScpRemoteConnection. The chosen call's result is returned as get()'s value.
 */
package com.oplus.pantaconnect.sdk.impl;

import com.oplus.pantaconnect.agents.AuthenticationParams;
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpConnectionReceiver;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection;
import com.oplus.pantaconnect.sdk.internal.scpCompat.SharePairDeviceInfo;

import java.util.function.Supplier;

/**
 * Unified provider for AgentImpl.requestConnectionTask, ConnectionClientsImpl.runAuthResponse, CompatScp.queryP2pConnectStatus, CompatScp.savePairDeviceOf, and CompatScpRemoteConnection.registerPayloadReceiverSync supplier patterns.
 */
public final class ImplDispatchSupplier implements Supplier {

    public final int kind;

    public final Object owner;

    public final Object argument;

    /**
     * In this class kind is the first constructor parameter, not the last as in FusionTaskSupplier
     * or CompatScpTask.
     */
    public ImplDispatchSupplier(final int kind, final Object owner, final Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return AgentImpl.requestConnectionTask((AgentImpl) this.owner, (ConnectionOptions) this.argument);
            // Case 1 reverses the usual roles: owner holds the AuthenticationParams and argument
            // holds the ConnectionClientsImpl, matching the parameter order of runAuthResponse.
            case 1:
                return ConnectionClientsImpl.runAuthResponse(
                        (AuthenticationParams) this.owner, (ConnectionClientsImpl) this.argument);
            case 2:
                return CompatScp.queryP2pConnectStatus(
                        (CompatScp) this.owner, (String) this.argument);
            case 3:
                return CompatScp.savePairDeviceOf(
                        (CompatScp) this.owner, (SharePairDeviceInfo) this.argument);
            // Any kind below 0 or above 3 lands here, so owner must then be a
            // CompatScpRemoteConnection.
            default:
                return CompatScpRemoteConnection.registerPayloadReceiverSync(
                        (CompatScpRemoteConnection) this.owner,
                        (CompatScpConnectionReceiver) this.argument);
        }
    }
}
