/*
 * Defers one call as a Supplier, picked by kind at get() time. Kind 0 opens a device connection
 * for an Agent with DeviceConnectOptions, kind 1 registers a connection event handler on a
 * CompatScpRemoteConnection, and any other kind registers a payload receiver on a
 * RemoteRawConnection. Owner and argument become the call's two parameters in that order.
 */
package com.oplus.pantaconnect.sdk.internal.connection;

import functions.IosShareDiscovery;

import com.oplus.pantaconnect.sdk.Agent;
import com.oplus.pantaconnect.sdk.internal.scpCompat.CompatScpRemoteConnection;
import com.oplus.pantaconnect.sdk.internal.scpCompat.RawConnectionReceiver;
import com.oplus.pantaconnect.sdk.internal.scpCompat.RemoteRawConnection;

import java.util.function.Supplier;

/**
 * Unified provider for DeviceConnections.openDeviceConnectionBlocking, CompatScpRemoteConnection.registerConnectionEventSync, and RemoteRawConnection.registerPayloadReceiverSync supplier patterns.
 */
public final class DeviceConnectionTask implements Supplier {

    public final int kind;

    public final Object owner;

    public final Object argument;

    public DeviceConnectionTask(final int kind, final Object owner, final Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return DeviceConnections.openDeviceConnectionBlocking(
                        (Agent) this.owner, (DeviceConnectOptions) this.argument);
            case 1:
                // Here the stored argument must be an IosShareDiscovery, a type imported from the
                // functions package rather than from this SDK's packages.
                return CompatScpRemoteConnection.registerConnectionEventSync(
                        (CompatScpRemoteConnection) this.owner,
                        (IosShareDiscovery) this.argument);
            default:
                return RemoteRawConnection.registerPayloadReceiverSync(
                        (RemoteRawConnection) this.owner, (RawConnectionReceiver) this.argument);
        }
    }
}
