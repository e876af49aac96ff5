// Stand-in for the vendor IPC SDK's entry point (com.oplus.epona, which no registry serves): a call
// to a system component. No system component is registered on this machine, so every call answers
// with a failed response naming what could not be reached.
package com.oplus.epona;

public final class c_2 {
    private c_2() {
    }

    /** A call of request, made by a(). */
    public static PendingCall b(Request request) {
        return new PendingCall(request);
    }

    public static final class PendingCall {
        private final Request request;

        PendingCall(Request request) {
            this.request = request;
        }

        /** Makes the call and waits for its response. */
        public Response a() {
            return new Response(request.getComponentName() + "#" + request.getActionName() + " cannot be proceeded");
        }
    }
}
