/*
 * Defines a binder interface with one call, getUtil, that looks up a binder by a string name.
 * Proxy writes the token and the name, transacts with code 1 and reads a strong binder from the
 * reply; Stub's onTransact reads the name, calls its own getUtil and writes the returned binder
 * back. The result is an untyped IBinder, so the caller decides which interface to wrap it in.
 */
package com.oplus.ndsf.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUitlManager extends IInterface {
    IBinder getUtil(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements IUitlManager {
        private static final String DESCRIPTOR = "com.oplus.ndsf.common.IUitlManager";
        static final int TRANSACTION_getUtil = 1;

        public static class Proxy implements IUitlManager {
            /**
             * Static fallback used by every Proxy when the remote leaves code 1 unhandled; set
             * once via setDefaultImpl.
             */
            public static IUitlManager defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final IBinder getUtil(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IUitlManager");
                    data.writeString(name);
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A null binder written by the server reads back as null here.
                        return reply.readStrongBinder();
                    }
                    return Stub.getDefaultImpl().getUtil(name);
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
         * A same-process binder yields the Stub itself; a remote one gets a fresh Proxy holding it
         * in remote.
         */
        public static IUitlManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof IUitlManager)) {
                return (IUitlManager) iface;
            }
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        public static IUitlManager getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Throws on every call after the first successful one; null before that returns false.
         */
        public static boolean setDefaultImpl(IUitlManager impl) {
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
                // Whatever getUtil returns, including null, is written with writeStrongBinder so
                // the caller receives a binder reference to it.
                IBinder util = getUtil(data.readString());
                reply.writeNoException();
                reply.writeStrongBinder(util);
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
     * Returns null for both asBinder and getUtil.
     */
    public static class Default implements IUitlManager {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final IBinder getUtil(String name) throws RemoteException {
            return null;
        }
    }
}
