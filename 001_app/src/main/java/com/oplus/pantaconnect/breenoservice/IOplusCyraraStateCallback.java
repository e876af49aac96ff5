package com.oplus.pantaconnect.breenoservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The voice assistant's callback that OplusCyraraWakeupService tells, once a wakeup session is
 * decided, whether this device answers the wake word ({@code state} 1) or stays silent (0), with
 * the reason code of WakeupPolicy.
 */
public interface IOplusCyraraStateCallback extends IInterface {

    void onCyraraStateChanged(int state, int reason) throws RemoteException;

    abstract class Stub extends Binder implements IOplusCyraraStateCallback {
        static final String DESCRIPTOR = "com.oplus.pantaconnect.breenoservice.IOplusCyraraStateCallback";
        static final int TRANSACTION_onCyraraStateChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOplusCyraraStateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOplusCyraraStateCallback) {
                return (IOplusCyraraStateCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onCyraraStateChanged) {
                data.enforceInterface(DESCRIPTOR);
                onCyraraStateChanged(data.readInt(), data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOplusCyraraStateCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCyraraStateChanged(int state, int reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeInt(reason);
                    remote.transact(TRANSACTION_onCyraraStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
