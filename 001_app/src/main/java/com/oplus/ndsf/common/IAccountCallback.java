/*
 * Binder interface with one method, call, that hands an AccountResponse (or null) to the other
 * side. Stub is the receiving side: its constructor registers it under the descriptor, and
 * onTransact unpacks transaction 1 and invokes call. Proxy is the sending side that asInterface
 * returns for a binder from another process; it packs the response and waits for the reply. A
 * process-wide default implementation, set at most once, takes calls that the remote side does not
 * handle.
 */
package com.oplus.ndsf.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountCallback extends IInterface {
    abstract class Stub extends Binder
            implements IAccountCallback {
        private static final String DESCRIPTOR = "com.oplus.ndsf.common.IAccountCallback";
        static final int TRANSACTION_call = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so calls skip
         * parceling. Otherwise it wraps the binder in a new Proxy.
         */
        public static IAccountCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAccountCallback)) {
                Proxy proxy = new Proxy();
                proxy.remote = obj;
                return proxy;
            }
            return (IAccountCallback) queryLocalInterface;
        }

        public static IAccountCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Stores the first non-null impl and returns true. A null impl returns false while nothing
         * is stored, and any call after one is stored throws.
         */
        public static boolean setDefaultImpl(IAccountCallback impl) {
            if (Proxy.defaultImpl == null) {
                if (impl != null) {
                    Proxy.defaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                AccountResponse arg0;
                // A leading int 0 means the sender passed null; any other value means an
                // AccountResponse follows in the parcel.
                if (data.readInt() != 0) {
                    arg0 = AccountResponse.CREATOR.createFromParcel(data);
                } else {
                    arg0 = null;
                }
                call(arg0);
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IAccountCallback {
            public static IAccountCallback defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void call(AccountResponse response) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken(DESCRIPTOR);
                    if (response != null) {
                        parcel1.writeInt(1);
                        response.writeToParcel(parcel1, 0);
                    } else {
                        parcel1.writeInt(0);
                    }
                    // transact returns false when the receiver did not handle code 1. Only then,
                    // and only if a default impl is set, is the call redirected to that local
                    // impl.
                    if (!this.remote.transact(1, parcel1, parcel2, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().call(response);
                        return;
                    }
                    // Rethrows on this side any exception the receiver wrote into the reply; the
                    // Stub writes none after a normal call.
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }

    void call(AccountResponse response) throws RemoteException;

    class Default implements IAccountCallback {
        @Override
        public final void call(AccountResponse response) throws RemoteException {
        }

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }
}
