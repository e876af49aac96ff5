/*
 * Binder interface with one call, sendRequest, which passes a request id, an optional Bundle and
 * an IResponse callback binder to a remote service. Stub is the receiving side: onTransact checks
 * the interface token, unpacks the arguments, calls the implementation and writes the Bundle back
 * into the reply. Proxy is the sending side: it packs the same arguments in the same order and,
 * after the call, reads the returned Bundle into the caller's Bundle. BluetoothServiceParcelHelper
 * frames a nullable Parcelable with a 1 or 0 flag, and Default does nothing.
 */
package com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBluetoothService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IBluetoothService {
        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under the interface descriptor, so queryLocalInterface on this
            // binder within the same process returns the object itself.
            this.attachInterface(this, "com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService");
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes carry an interface token, and enforceInterface throws if
            // that token names a different interface; system codes such as INTERFACE_TRANSACTION
            // arrive without one.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService");
            }
            // Answers the system's descriptor query with the interface name alone.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService");
                return true;
            }
            switch (code) {
                case TRANSACTION_sendRequest: {
                    int _arg0;
                    _arg0 = data.readInt();
                    android.os.Bundle _arg1;
                    // Null when the caller wrote flag 0 for an absent Bundle.
                    _arg1 = com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService.BluetoothServiceParcelHelper.readParcelable(data, android.os.Bundle.CREATOR);
                    com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse _arg2;
                    // A binder from this process becomes the local IResponse, any other binder
                    // becomes a proxy, and a null binder yields null.
                    _arg2 = com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse.Stub.asInterface(data.readStrongBinder());
                    this.sendRequest(_arg0, _arg1, _arg2);
                    // The no-exception marker must come before the Bundle because Proxy calls
                    // readException before it reads the Bundle flag.
                    reply.writeNoException();
                    // Sends the Bundle back, including any changes sendRequest made, so the
                    // caller's copy can be refreshed; a null Bundle writes flag 0.
                    com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService.BluetoothServiceParcelHelper.writeParcelable(reply, _arg1, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IBluetoothService {
            private android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void sendRequest(int requestId, android.os.Bundle data, com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse response) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Writes the token that Stub.onTransact checks, then the arguments in the
                    // order the stub reads them.
                    _data.writeInterfaceToken("com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService");
                    _data.writeInt(requestId);
                    com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IBluetoothService.BluetoothServiceParcelHelper.writeParcelable(_data, data, 0);
                    // A null callback travels as a null binder, which the receiving stub turns
                    // into a null IResponse.
                    _data.writeStrongBinder((((response != null)) ? (response.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_sendRequest, _data, _reply, 0);
                    // readException rethrows an error the remote side reported, so the Bundle is
                    // read only after a normal return.
                    _reply.readException();
                    // Flag 0 leaves the caller's Bundle unchanged; otherwise its contents are
                    // replaced by the Bundle the stub wrote back.
                    if (_reply.readInt() != 0) {
                        data.readFromParcel(_reply);
                    }
                } finally {
                    // Both parcels go back to the pool whether the call returned or threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * First user call code; the stub's switch and the proxy's transact must use this same
         * value.
         */
        static final int TRANSACTION_sendRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    class BluetoothServiceParcelHelper {

        /**
         * Reads the presence flag written by writeParcelable; flag 0 yields null and nothing more
         * is consumed from the Parcel.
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
         * Writes flag 1 followed by the object's own fields, or only flag 0 for null, so
         * readParcelable can tell the two apart.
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
    public class Default implements IBluetoothService {
        @Override
        public void sendRequest(int requestId, Bundle data, IResponse response) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public void sendRequest(int requestId, Bundle data, com.heytap.accessory.fastpaircore.seeker.bluetoothkit.aidl.IResponse response) throws android.os.RemoteException;
}
