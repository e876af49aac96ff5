/*
 * Defines a one-call binder interface, cancelScan, in the usual AIDL stub-and-proxy shape. The
 * receiving side extends Stub, whose onTransact checks the interface token and turns the
 * cancelScan transaction code into a call on itself. Callers go through asInterface, which yields
 * either the in-process Stub or a Proxy that packs the call into a Parcel and sends it over the
 * remote binder. Default is an implementation that does nothing.
 */
package com.heytap.accessory.discovery.plugin.v2.sevice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvancedCallback extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAdvancedCallback {
        /**
         * The proxy writes this as the interface token and the stub checks it, so both sides must
         * use the identical string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.accessory.discovery.plugin.v2.sevice.IAdvancedCallback
         * interface, generating a proxy if needed.
         */
        public static IAdvancedCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the Stub when the binder lives in this process, so local
            // callers skip parceling; any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdvancedCallback))) {
                return ((IAdvancedCallback) iin);
            }
            return new IAdvancedCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-defined transaction codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION do not, so checking them would fail.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_cancelScan: {
                    this.cancelScan();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this interface does not define fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAdvancedCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Cancel the scan for device
             */
            @Override
            public void cancelScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so it waits for the reply. readException
                    // then rethrows any exception the stub side reported.
                    remote.transact(Stub.TRANSACTION_cancelScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Cancel the scan for device
         */
        static final int TRANSACTION_cancelScan = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * Cancel the scan for device
     */
    void cancelScan() throws RemoteException;

    class Default implements IAdvancedCallback {
        @Override
        public void cancelScan() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Default is not backed by a binder, so asBinder returns null and it cannot be sent
            // across processes.
            return null;
        }
    }
}
