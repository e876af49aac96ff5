/*
 * Binder callback interface with one call, notifyResult, which sends a request id and an optional
 * Bundle back to whoever supplied the callback. Stub receives calls: it checks the interface
 * token, unpacks the arguments, runs the implementation and writes the Bundle back to the reply.
 * Proxy packs the arguments on the sending side and copies the returned Bundle into the caller's
 * Bundle. asInterface chooses between a local object and a Proxy, ResponseParcelHelper frames each
 * nullable Bundle with a 1 or 0 flag, and Default does nothing.
 */
package com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResponse extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IResponse {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering under the descriptor lets asInterface, given this binder in the same
            // process, return this object instead of a Proxy.
            this.attachInterface(this, "com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse");
        }

        /**
         * Null stays null; a binder whose local interface in this process is an IResponse is
         * returned as is; any other binder is wrapped in a Proxy that sends each call through
         * transact.
         */
        public static IResponse asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse");
            if (((iin != null) && (iin instanceof IResponse))) {
                return ((IResponse) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // enforceInterface runs only for ordinary call codes, which carry the token the Proxy
            // writes; system codes have no token.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse");
            }
            // The system's descriptor query is answered with the interface name and no further
            // data.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse");
                return true;
            }
            switch (code) {
                case TRANSACTION_notifyResult: {
                    int _arg0;
                    _arg0 = data.readInt();
                    android.os.Bundle _arg1;
                    // Null when the sender wrote flag 0 for no Bundle.
                    _arg1 = com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse.ResponseParcelHelper.readParcelable(data, android.os.Bundle.CREATOR);
                    this.notifyResult(_arg0, _arg1);
                    // Must precede the Bundle, since Proxy reads the exception marker first.
                    reply.writeNoException();
                    // Returns the Bundle, including any changes notifyResult made, or flag 0 when
                    // it is null.
                    com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse.ResponseParcelHelper.writeParcelable(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    // Codes this interface does not define fall through to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IResponse {
            private android.os.IBinder mRemote;

            /**
             * Every call is sent through this binder, and asBinder returns it.
             */
            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void notifyResult(int requestId, android.os.Bundle data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Argument order matches the reads in Stub.onTransact: token, request id, then
                    // the flagged Bundle.
                    _data.writeInterfaceToken("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse");
                    _data.writeInt(requestId);
                    com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse.ResponseParcelHelper.writeParcelable(_data, data, 0);
                    mRemote.transact(Stub.TRANSACTION_notifyResult, _data, _reply, 0);
                    // Rethrows any exception the receiving side reported, before the reply's
                    // Bundle is touched.
                    _reply.readException();
                    // Flag 0 leaves the caller's Bundle as it was; otherwise its contents are
                    // replaced by the Bundle written back by the stub.
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    // Both parcels are recycled whether transact succeeded or threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Shared by the stub's switch and the proxy's transact; the two must agree.
         */
        static final int TRANSACTION_notifyResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    class ResponseParcelHelper {

        /**
         * A zero flag yields null without reading further; otherwise the Creator rebuilds the
         * object from the bytes that follow.
         */
        private static <T> T readParcelable(Parcel in, Parcelable.Creator<T> c) {
            T result = null;
            final int hasValue = in.readInt();
            if (hasValue != 0) {
                result = c.createFromParcel(in);
            }
            return result;
        }

        /**
         * Flag 1 plus the object's fields, or flag 0 alone for null, is the framing readParcelable
         * expects.
         */
        private static <T extends Parcelable> void writeParcelable(Parcel out, T value, int flag) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flag);
            } else {
                out.writeInt(0);
            }
        }
    }

    /**
     * Each method does nothing, and asBinder returns null.
     */
    public class Default implements IResponse {
        @Override
        public void notifyResult(int requestId, Bundle response) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public void notifyResult(int requestId, android.os.Bundle data) throws android.os.RemoteException;
}
