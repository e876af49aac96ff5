// Stand-in for the vendor IPC SDK's call (com.oplus.epona, which no registry serves): only the
// callback that a call answers through.
package com.oplus.epona;

public final class Call {
    private Call() {
    }

    /** Receives the response of a call. */
    public interface Callback {
        void onReceive(Response response);
    }
}
