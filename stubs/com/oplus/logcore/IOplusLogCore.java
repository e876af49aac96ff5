// Stand-in for the system log service's AIDL interface (part of the OS, which no registry serves):
// the call LogCoreConnector makes to report an error to the bound service.
package com.oplus.logcore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOplusLogCore extends IInterface {

    int sendException(long timeStamp, int eventId, int type, int subType, long module, String message)
            throws RemoteException;

    abstract class Stub extends Binder implements IOplusLogCore {
        static final String DESCRIPTOR = "com.oplus.logcore.IOplusLogCore";
        static final int TRANSACTION_sendException = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOplusLogCore asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOplusLogCore) {
                return (IOplusLogCore) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_sendException) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = sendException(data.readLong(), data.readInt(), data.readInt(), data.readInt(),
                    data.readLong(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IOplusLogCore {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int sendException(long timeStamp, int eventId, int type, int subType, long module, String message)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    data.writeInt(eventId);
                    data.writeInt(type);
                    data.writeInt(subType);
                    data.writeLong(module);
                    data.writeString(message);
                    remote.transact(TRANSACTION_sendException, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
