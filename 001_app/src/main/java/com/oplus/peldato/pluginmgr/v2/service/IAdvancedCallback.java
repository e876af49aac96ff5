/*
 * Binder IPC contract with a single cancelScan call. Stub receives calls in the process that owns
 * the implementation: onTransact checks the interface token and dispatches the call code. Callers
 * in other processes use Proxy, which writes the token, sends the code, waits for the reply and
 * rethrows any exception sent back. asInterface picks the local object or a new Proxy, and a
 * process-wide default, set at most once, answers when the remote reports a code as unhandled.
 */
package com.oplus.peldato.pluginmgr.v2.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvancedCallback extends IInterface {

    /**
     * Default implementation for IAdvancedCallback.
     */
    class Default implements IAdvancedCallback {
        /**
         * No-op fallback whose asBinder is null, so it has no Binder of its own to pass to another
         * process.
         */
        @Override
        public final android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public final void cancelScan() throws RemoteException {

        }
    }

    /**
     * cancel scan
     *
     * @throws RemoteException exp
     */
    void cancelScan() throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAdvancedCallback {
        /**
         * Proxy writes this first into every request and onTransact checks it with
         * enforceInterface, so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.oplus.peldato.pluginmgr.v2.service.IAdvancedCallback interface,
         * generating a proxy if needed.
         */
        public static IAdvancedCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface, not a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object only when the binder is a Stub in this process;
            // calls then go straight to it with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdvancedCallback))) {
                return ((IAdvancedCallback) iin);
            }
            IAdvancedCallback.Stub.Proxy proxy = new IAdvancedCallback.Stub.Proxy();
            proxy.mRemote = obj;
            return proxy;
        }

        /**
         * Returns the default implementation of this Binder interface if it was successfully
         * set, or null if not.
         */
        public static IAdvancedCallback getDefaultImpl() {
            return IAdvancedCallback.Stub.Proxy.sDefaultImpl;
        }

        /**
         * Sets the default implementation of a Binder interface across all Proxy objects in application process.
         *
         * @param impl The default implementation.
         * @throws IllegalStateException
         */
        public static boolean setDefaultImpl(IAdvancedCallback impl) {
            // Only one default per process: after a successful set, any further call throws, even
            // with null, while a first call with null changes nothing and returns false.
            if (IAdvancedCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IAdvancedCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_cancelScan: {
                    // Throws if the caller's token differs from DESCRIPTOR, so cancelScan never
                    // runs for a mismatched interface.
                    data.enforceInterface(descriptor);
                    this.cancelScan();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IAdvancedCallback {
            /**
             * Static, so every Proxy in the process shares the fallback set through
             * Stub.setDefaultImpl.
             */
            public static IAdvancedCallback sDefaultImpl;
            public android.os.IBinder mRemote;

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void cancelScan() throws RemoteException {
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call; a false result means the remote did not
                    // handle the code, which routes the call to the default implementation if one
                    // is set.
                    boolean status = mRemote.transact(TRANSACTION_cancelScan, data, reply, 0);
                    if (!status && IAdvancedCallback.Stub.getDefaultImpl() != null) {
                        IAdvancedCallback.Stub.getDefaultImpl().cancelScan();
                        return;
                    }
                    // Rethrows here any exception the Stub side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Must match the code the peer process uses; the switch in onTransact maps it back to
         * cancelScan.
         */
        static final int TRANSACTION_cancelScan = IBinder.FIRST_CALL_TRANSACTION;
    }
}
