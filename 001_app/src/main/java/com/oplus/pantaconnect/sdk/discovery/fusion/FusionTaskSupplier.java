/*
 * Holds one deferred call as a Supplier whose get() dispatches on kind: 0 unbinds through
 * FusionServiceImpl with a String and a CompletableFuture, 1 accepts an accessory, and any other
 * value requests a compat connection, both of the last two on a CompatScp owner with a
 * SystemAgentAddress. The untyped slots owner, argument and extra are passed on in that order, so
 * the caller must fill them with the types the chosen branch casts to.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion;

import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatConnectAccessoryParams;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScp;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpConnectOptions;
import com.oplus.pantaconnect.sdk.internal.scpCompat.SystemAgentAddress;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Unified provider for FusionServiceImpl.unbindAncsTask, CompatScp.acceptAccessoryOf, and CompatScp.requestCompatScpConnectOf supplier patterns.
 */
public final class FusionTaskSupplier implements Supplier {

    public final int kind;

    public final Object owner;

    public final Object argument;

    public final Object extra;

    public FusionTaskSupplier(
            final Object owner, final Object argument, final int kind, final Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object get() {
        // A wrong pairing of kind and stored types surfaces only when get() runs, as a failed
        // cast, not when the task is built.
        switch (this.kind) {
            case 0:
                return FusionServiceImpl.unbindAncsTask(
                        (FusionServiceImpl) this.owner,
                        (String) this.argument,
                        (CompletableFuture) this.extra);
            case 1:
                return CompatScp.acceptAccessoryOf(
                        (CompatScp) this.owner,
                        (SystemAgentAddress) this.argument,
                        (CompatConnectAccessoryParams) this.extra);
            default:
                return CompatScp.requestCompatScpConnectOf(
                        (CompatScp) this.owner,
                        (SystemAgentAddress) this.argument,
                        (CompatScpConnectOptions) this.extra);
        }
    }
}
