/*
 * Packages one deferred call as a Supplier so it can be handed to code that runs it later, and
 * get() picks the static method to call from kind, passing the stored fields back as its
 * arguments. Kind 0 queries remote service info and kind 1 registers a service listener, both on a
 * FusionServiceImpl owner; any other kind starts discovery through DiscoveryImpl. The fields are
 * typed Object so one class can hold both argument shapes, and each constructor fills them in the
 * layout that get() later casts them to.
 */
package com.oplus.pantaconnect.sdk.discovery.fusion;

import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback;
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions;
import com.oplus.pantaconnect.sdk.impl.DiscoveryImpl;

import java.util.function.Supplier;

/**
 * Unified provider for FusionServiceImpl.queryRemoteServiceInfoTask, FusionServiceImpl.registerServiceListenerTask, and DiscoveryImpl.runStartDiscovery supplier patterns.
 */
public final class FusionDiscoveryTask implements Supplier {

    public final int kind;

    public final Object owner;

    public final String name;

    public final Object options;

    public final Object callback;

    public FusionDiscoveryTask(
            final FusionServiceImpl owner,
            final String name,
            final FusionDiscoveryOptions options,
            final Object callback,
            final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
        this.options = options;
        this.callback = callback;
    }

    /**
     * Fixes kind at 2 and stores the arguments in swapped slots: the DiscoveryOptions goes into
     * owner and the DiscoveryImpl into options, matching the casts in the default branch of get().
     */
    public FusionDiscoveryTask(
            final DiscoveryOptions options,
            final DiscoveryImpl impl,
            final String name,
            final DiscoveryCallback callback) {
        this.kind = 2;
        this.owner = options;
        this.options = impl;
        this.name = name;
        this.callback = callback;
    }

    @Override
    public final Object get() {
        // Each branch casts the fields back to the types stored for it, so the first constructor
        // must be given kind 0 or 1; any other value reaches the default branch, whose casts
        // expect DiscoveryOptions and DiscoveryImpl rather than the fusion types.
        switch (this.kind) {
            case 0:
                return FusionServiceImpl.queryRemoteServiceInfoTask(
                        (FusionServiceImpl) this.owner,
                        this.name,
                        (FusionDiscoveryOptions) this.options,
                        (QueryResultCallback) this.callback);
            case 1:
                return FusionServiceImpl.registerServiceListenerTask(
                        (FusionServiceImpl) this.owner,
                        this.name,
                        (FusionDiscoveryOptions) this.options,
                        (ServiceListener) this.callback);
            default:
                return DiscoveryImpl.runStartDiscovery(
                        (DiscoveryOptions) this.owner,
                        (DiscoveryImpl) this.options,
                        this.name,
                        (DiscoveryCallback) this.callback);
        }
    }
}
