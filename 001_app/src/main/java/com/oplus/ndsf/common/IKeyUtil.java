/*
 * Defines a binder interface with three calls that each take one byte array and return one byte
 * array: deriveAccountKey, deriveAppKeyByPackage and deriveAppKeyById. Proxy writes the interface
 * token and the array into a Parcel and transacts with code 1, 2 or 3, and Stub's onTransact reads
 * the array back, calls its own implementation and writes the result array into the reply.
 * asInterface chooses between the local Stub and a new Proxy, and a one-time default
 * implementation catches transactions the remote does not handle.
 */
package com.oplus.ndsf.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeyUtil extends IInterface {

    public static abstract class Stub extends Binder implements IKeyUtil {
        private static final String DESCRIPTOR = "com.oplus.ndsf.common.IKeyUtil";
        /**
         * deriveAppKeyByPackage is code 2 and deriveAppKeyById is code 3; these must match both
         * the Proxy calls and the onTransact branches.
         */
        static final int TRANSACTION_deriveAccountKey = 1;
        static final int TRANSACTION_deriveAppKeyById = 3;
        static final int TRANSACTION_deriveAppKeyByPackage = 2;

        public static class Proxy implements IKeyUtil {
            /**
             * Static and shared by every Proxy; only setDefaultImpl assigns it.
             */
            public static IKeyUtil defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final byte[] deriveAccountKey(byte[] array) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IKeyUtil");
                    data.writeByteArray(array);
                    // Unlike the Parcelable-returning interfaces there is no presence int:
                    // writeByteArray and createByteArray carry a null array themselves, so a null
                    // result survives the round trip.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().deriveAccountKey(array);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final byte[] deriveAppKeyById(byte[] array) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IKeyUtil");
                    data.writeByteArray(array);
                    // Code 3 is deriveAppKeyById, matching the third branch of onTransact.
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().deriveAppKeyById(array);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final byte[] deriveAppKeyByPackage(byte[] array) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IKeyUtil");
                    data.writeByteArray(array);
                    // Code 2 is deriveAppKeyByPackage.
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().deriveAppKeyByPackage(array);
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
         * A null binder gives null; a binder whose local interface is this descriptor is cast
         * directly, otherwise Proxy forwards across processes.
         */
        public static IKeyUtil asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof IKeyUtil)) {
                return (IKeyUtil) iface;
            }
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        public static IKeyUtil getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Throws on any call after a default is installed; a null argument before that just
         * returns false.
         */
        public static boolean setDefaultImpl(IKeyUtil impl) {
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
                // An exception thrown by deriveAccountKey skips writeNoException and propagates
                // out of onTransact.
                byte[] key = deriveAccountKey(data.createByteArray());
                reply.writeNoException();
                // The returned array, possibly null, is written back unchanged for Proxy's
                // createByteArray.
                reply.writeByteArray(key);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                byte[] key2 = deriveAppKeyByPackage(data.createByteArray());
                reply.writeNoException();
                reply.writeByteArray(key2);
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                byte[] key3 = deriveAppKeyById(data.createByteArray());
                reply.writeNoException();
                reply.writeByteArray(key3);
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
     * Declared after Stub; each takes and returns a raw byte array with no length rules enforced
     * here.
     */
    byte[] deriveAccountKey(byte[] bArr) throws RemoteException;
    byte[] deriveAppKeyById(byte[] bArr) throws RemoteException;
    byte[] deriveAppKeyByPackage(byte[] bArr) throws RemoteException;

    /**
     * Returns null from every call, including asBinder.
     */
    public static class Default implements IKeyUtil {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final byte[] deriveAccountKey(byte[] bArr) throws RemoteException {
            return null;
        }

        @Override
        public final byte[] deriveAppKeyById(byte[] bArr) throws RemoteException {
            return null;
        }

        @Override
        public final byte[] deriveAppKeyByPackage(byte[] bArr) throws RemoteException {
            return null;
        }
    }
}
