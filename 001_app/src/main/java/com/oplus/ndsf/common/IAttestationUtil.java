/*
 * Defines a binder interface for a three-call exchange keyed by a session string: build and
 * process send byte arrays and get back a Result, and getSessionResult returns an
 * AttestationResult. Stub receives transactions in the serving process and dispatches them to its
 * own implementation, Proxy marshals calls into Parcels on the client side, and asInterface picks
 * between them. Codes 1, 2 and 3 and the order of written fields must match on both sides, since
 * each side reads fields back in the order the other wrote them. Default answers every call with
 * null and can be installed as the fallback that Proxy uses when a transaction is not handled.
 */
package com.oplus.ndsf.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAttestationUtil extends IInterface {
    /**
     * Every method may return null, which travels across the binder as a leading 0 instead of a
     * parcelled object.
     */
    Result build(String str, byte[] bArr) throws RemoteException;
    AttestationResult getSessionResult(String str) throws RemoteException;
    Result process(String str, byte[] bArr, byte[] bArr2) throws RemoteException;

    public static abstract class Stub extends Binder implements IAttestationUtil {
        private static final String DESCRIPTOR = "com.oplus.ndsf.common.IAttestationUtil";
        /**
         * These codes are what Proxy passes to transact and what onTransact compares against;
         * process is 2 and getSessionResult 3, so they do not follow declaration order.
         */
        static final int TRANSACTION_build = 1;
        static final int TRANSACTION_getSessionResult = 3;
        static final int TRANSACTION_process = 2;

        public static class Proxy implements IAttestationUtil {
            /**
             * Shared by all Proxy instances and set at most once through setDefaultImpl.
             */
            public static IAttestationUtil defaultImpl;
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final Result build(String sessionId, byte[] array) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IAttestationUtil");
                    data.writeString(sessionId);
                    data.writeByteArray(array);
                    // The reply is read when the remote handled the call or no fallback exists;
                    // only an unhandled transaction with a default set is routed to the default
                    // instead.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A leading int of 0 means the server returned null; anything else means a
                        // Result follows.
                        if (reply.readInt() != 0) {
                            return Result.CREATOR.createFromParcel(reply);
                        }
                        return null;
                    }
                    return Stub.getDefaultImpl().build(sessionId, array);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final AttestationResult getSessionResult(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IAttestationUtil");
                    data.writeString(sessionId);
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            return AttestationResult.CREATOR.createFromParcel(reply);
                        }
                        return null;
                    }
                    return Stub.getDefaultImpl().getSessionResult(sessionId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final Result process(String sessionId, byte[] array, byte[] array2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ndsf.common.IAttestationUtil");
                    data.writeString(sessionId);
                    data.writeByteArray(array);
                    data.writeByteArray(array2);
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            return Result.CREATOR.createFromParcel(reply);
                        }
                        return null;
                    }
                    return Stub.getDefaultImpl().process(sessionId, array, array2);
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
         * A binder from the same process returns the Stub itself, so calls skip parceling; any
         * other binder is wrapped in a new Proxy.
         */
        public static IAttestationUtil asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof IAttestationUtil)) {
                return (IAttestationUtil) iface;
            }
            Proxy proxy = new Proxy();
            proxy.remote = binder;
            return proxy;
        }

        public static IAttestationUtil getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Before any default is set, a null argument returns false and sets nothing; once one is
         * set, every further call throws, including one with null.
         */
        public static boolean setDefaultImpl(IAttestationUtil impl) {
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
                // enforceInterface rejects a Parcel whose interface token is not this descriptor
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy.build wrote them: session string first,
                // then the byte array.
                Result result = build(data.readString(), data.createByteArray());
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value.
                    result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                // The two createByteArray calls read the arrays in the same order Proxy.process
                // wrote them.
                Result result2 = process(data.readString(), data.createByteArray(), data.createByteArray());
                reply.writeNoException();
                if (result2 != null) {
                    reply.writeInt(1);
                    result2.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                AttestationResult sessionResult = getSessionResult(data.readString());
                reply.writeNoException();
                if (sessionResult != null) {
                    reply.writeInt(1);
                    sessionResult.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != 1598968902) {
                // Codes other than 1 to 3 and the interface query are left to Binder's own
                // handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Answers every call with null and has no binder, so it can serve as the fallback passed to
     * setDefaultImpl.
     */
    public static class Default implements IAttestationUtil {
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final Result build(String str, byte[] bArr) throws RemoteException {
            return null;
        }

        @Override
        public final Result process(String str, byte[] bArr, byte[] bArr2) throws RemoteException {
            return null;
        }

        @Override
        public final AttestationResult getSessionResult(String str) throws RemoteException {
            return null;
        }
    }
}
