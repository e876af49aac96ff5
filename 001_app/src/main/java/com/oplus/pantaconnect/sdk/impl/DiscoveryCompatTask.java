/*
 * Wraps a no-argument call on a single owner as a Supplier: kind 0 stops advertising on a
 * DiscoveryImpl, and any other kind fetches the connected P2P device id list of a CompatScp.
 */
package com.oplus.pantaconnect.sdk.impl;

import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp;

import java.util.function.Supplier;

/**
 * Unified provider for DiscoveryImpl.runStopAdvertising and CompatScp.getConnectedP2pDeviceIdListOf supplier patterns.
 */
public final class DiscoveryCompatTask implements Supplier {

    public final int kind;

    public final Object owner;

    public DiscoveryCompatTask(final Object owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        // The owner's type must match kind, because the cast happens only when get() is invoked.
        switch (this.kind) {
            case 0:
                return DiscoveryImpl.runStopAdvertising((DiscoveryImpl) this.owner);
            default:
                return CompatScp.getConnectedP2pDeviceIdListOf((CompatScp) this.owner);
        }
    }
}
