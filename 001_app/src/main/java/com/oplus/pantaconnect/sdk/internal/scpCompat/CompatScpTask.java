/*
 * Defers a raw-connection step on a CompatScp as a Supplier: kind 0 requests a raw connection, and
 * any other kind accepts one, both with the same stored RawConnectionOptions.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat;

import java.util.function.Supplier;

/**
 * Unified provider for CompatScp.requestRawConnectionOf and CompatScp.acceptRawConnectionOf supplier patterns.
 */
public final class CompatScpTask implements Supplier {

    public final int kind;

    /**
     * Unlike the other suppliers, owner and options keep their concrete types, so get() needs no
     * casts and a type mismatch is caught when the task is constructed.
     */
    public final CompatScp owner;

    public final RawConnectionOptions options;

    public CompatScpTask(final CompatScp owner, final RawConnectionOptions options, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return CompatScp.requestRawConnectionOf(this.owner, this.options);
            default:
                return CompatScp.acceptRawConnectionOf(this.owner, this.options);
        }
    }
}
