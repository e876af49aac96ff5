/*
 * Binder interface that notifies a listener of three account events, each without arguments: ready
 * (transaction 1), logout (2) and kick-off (3). Stub receives: its constructor registers it under
 * the descriptor string, and onTransact checks the interface token, dispatches by code and writes
 * an empty success reply. Proxy sends: asInterface hands one out for a binder from another
 * process. Each Proxy method sends only the token, blocks until the reply arrives and rethrows any
 * exception recorded in it. Proxy and Stub must use the same code for each event.
 */
package com.oplus.ndsf.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountStateListener extends IInterface {
    abstract class Stub extends Binder
            implements IAccountStateListener {
        private static final String DESCRIPTOR = "com.oplus.ndsf.common.IAccountStateListener";
        /**
         * Codes shared by sender and receiver: renumbering one side alone would make the other
         * deliver, for instance, a logout as a kick-off.
         */
        static final int TRANSACTION_onKickOff = 3;
        static final int TRANSACTION_onLogout = 2;
        static final int TRANSACTION_onReady = 1;

        public Stub() {
            this.attachInterface(this, "com.oplus.ndsf.common.IAccountStateListener");
        }

        /**
         * A binder in the same process yields the Stub itself, so events run as direct calls; any
         * other binder is wrapped in a fresh Proxy on each call.
         */
        public static IAccountStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.oplus.ndsf.common.IAccountStateListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAccountStateListener)) {
                Proxy proxy = new Proxy();
                proxy.remote = obj;
                return proxy;
            }
            return (IAccountStateListener) queryLocalInterface;
        }

        public static IAccountStateListener getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Only the first non-null impl is stored. A null impl leaves the field unset and returns
         * false, and any call once an impl is stored throws.
         */
        public static boolean setDefaultImpl(IAccountStateListener impl) {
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
                // Each branch first checks the token that writeInterfaceToken put in the parcel,
                // so a parcel meant for another interface is rejected before any callback runs.
                data.enforceInterface("com.oplus.ndsf.common.IAccountStateListener");
                onReady();
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.oplus.ndsf.common.IAccountStateListener");
                onLogout();
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.oplus.ndsf.common.IAccountStateListener");
                onKickOff();
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("com.oplus.ndsf.common.IAccountStateListener");
                return true;
            }
        }

        public static class Proxy implements IAccountStateListener {
            public static IAccountStateListener defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onKickOff() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("com.oplus.ndsf.common.IAccountStateListener");
                    // If the receiver reports the code as unhandled and a default impl exists, the
                    // event goes to that local impl instead, and the reply is not read.
                    if (!this.remote.transact(3, parcel1, parcel2, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onKickOff();
                        return;
                    }
                    // Rethrows an exception the receiver wrote into the reply, if any.
                    parcel2.readException();
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and a thrown RemoteException.
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public final void onLogout() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("com.oplus.ndsf.common.IAccountStateListener");
                    if (!this.remote.transact(2, parcel1, parcel2, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLogout();
                        return;
                    }
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            @Override
            public final void onReady() throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel1.writeInterfaceToken("com.oplus.ndsf.common.IAccountStateListener");
                    if (!this.remote.transact(1, parcel1, parcel2, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReady();
                        return;
                    }
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }
        }
    }

    void onKickOff() throws RemoteException;

    void onLogout() throws RemoteException;

    void onReady() throws RemoteException;

    /**
     * No-op implementation: all three events are ignored, and asBinder returns null.
     */
    class Default implements IAccountStateListener {
        @Override
        public final void onKickOff() throws RemoteException {}

        @Override
        public final void onLogout() throws RemoteException {}

        @Override
        public final void onReady() throws RemoteException {}

        @Override
        public final IBinder asBinder() {
            return null;
        }
    }
}
