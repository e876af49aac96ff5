// Stand-in for the vendor IPC SDK's in-process transfer service (com.oplus.epona, which no
// registry serves): the one instance, under the name its callers read (b).
package com.oplus.epona.ipc.local;

public final class RemoteTransfer {
    public static final RemoteTransfer b = new RemoteTransfer();

    private RemoteTransfer() {
    }
}
