/*
 * Defines a binder callback that carries one boolean, loginStatus, across processes. Proxy encodes
 * the boolean as an int 1 or 0, makes a synchronous transaction with code 1, then rethrows any
 * exception the receiver reported; Stub's onTransact decodes any nonzero int as true and calls its
 * own loginStatus. Default does nothing and can stand in when the remote does not handle the call.
 */
package com.oplus.ndsf.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginResult extends IInterface {
    void loginStatus(boolean status) throws RemoteException;

    public static abstract class Stub extends Binder implements ILoginResult {
        private static final String DESCRIPTOR = "com.oplus.ndsf.common.ILoginResult";
        static final int TRANSACTION_loginStatus = 1;

        public static class Proxy implements ILoginResult {
            /**
             * Static fallback shared by all Proxy instances, assigned once via setDefaultImpl.
             */
            public static ILoginResult defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void loginStatus(boolean status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.ILoginResult");
                    // Booleans go over the wire as ints: 1 for true, 0 for false.
                    data.writeInt(status ? 1 : 0);
                    // Flags 0 makes this a two-way call, so the caller blocks until the receiver
                    // returns; the fallback runs only if the remote did not handle code 1 and a
                    // default is set.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().loginStatus(status);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object for a same-process binder, and
         * otherwise a Proxy around the binder.
         */
        public static ILoginResult asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof ILoginResult)) {
                return (ILoginResult) iface;
            }
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        public static ILoginResult getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * One-shot: returns false for null while unset, and throws once a default exists.
         */
        public static boolean setDefaultImpl(ILoginResult impl) {
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.defaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int reads as true, so a value of 2 would also arrive as true.
                loginStatus(data.readInt() != 0);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Ignores every status it is given.
     */
    public static class Default implements ILoginResult {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final void loginStatus(boolean loggedIn) throws RemoteException {
        }
    }
}
