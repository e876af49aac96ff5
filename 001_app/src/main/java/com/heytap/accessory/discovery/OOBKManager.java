/*
 * Declares a final manager derived from BaseManager that holds a zero constant and an inner AIDL
 * callback stub for out-of-band negotiation events. The stub is a non-static inner class, so it
 * can only be created through an OOBKManager instance.
 */
package com.heytap.accessory.discovery;

import android.os.RemoteException;

import com.heytap.accessory.api.IOOBKAidlCallback;

public final class OOBKManager extends BaseManager {
    /**
     * Assigned in the static block rather than inline, so it is not a compile-time constant and
     * reads of it are not inlined.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0x00;
    }

    // Every callback reads DEFAULT_VALUE and then throws a NullPointerException.
    public class OOBKAidlCallbackStub extends IOOBKAidlCallback.Stub {
        /**
         * Receives a byte array passed in by the remote caller through the Binder stub.
         */
        @Override
        public final void onOOBKNegoReceived(
                byte[] carSideConnectionInfo) throws RemoteException {
            int value = OOBKManager.DEFAULT_VALUE;
            throw null;
        }

        /**
         * Receives the same connection bytes together with an initiator flag.
         */
        @Override
        public final void onOOBKNegoReceivedAndInitiator(
                final byte[] carSideConnectionInfo, final boolean initiator)
                throws RemoteException {
            int value = OOBKManager.DEFAULT_VALUE;
            throw null;
        }

        @Override
        public final void onOOBKReady() throws RemoteException {
            int value = OOBKManager.DEFAULT_VALUE;
            throw null;
        }

        @Override
        public final void onOOBKStartNegotiate(
                final boolean initiator) throws RemoteException {
            int value = OOBKManager.DEFAULT_VALUE;
            throw null;
        }
    }

}
