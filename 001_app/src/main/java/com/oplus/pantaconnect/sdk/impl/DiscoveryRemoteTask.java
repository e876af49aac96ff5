/*
 * Defers one call on a single owner as a Supplier and runs it when get() is invoked. Kind 0 stops
 * discovery on a DiscoveryImpl, kind 1 unregisters a receiver on a RemoteConnectionImpl, and any
 * other kind closes a CompatScpRemoteConnection through closeSync.
 */
package com.oplus.pantaconnect.sdk.impl;

import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection;

import java.util.function.Supplier;

/**
 * Unified provider for DiscoveryImpl.runStopDiscovery, RemoteConnectionImpl.unregisterReceiverTask, and CompatScpRemoteConnection.closeSync supplier patterns.
 */
public final class DiscoveryRemoteTask implements Supplier {

    public final int kind;

    public final Object owner;

    public DiscoveryRemoteTask(final Object owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        // Every value other than 0 and 1 falls through to closeSync, so an out-of-range kind still
        // runs a call instead of failing fast.
        switch (this.kind) {
            case 0:
                return DiscoveryImpl.runStopDiscovery((DiscoveryImpl) this.owner);
            case 1:
                return RemoteConnectionImpl.unregisterReceiverTask((RemoteConnectionImpl) this.owner);
            default:
                return CompatScpRemoteConnection.closeSync((CompatScpRemoteConnection) this.owner);
        }
    }
}
