/*
 * Binder interface that looks up another service's binder by name in a remote process. Proxy sends
 * the name under transaction code 1002 and reads back the binder the remote side returns. If
 * transact returns false and a default implementation is set, Proxy calls that implementation
 * instead. Stub reads the name, calls getService and writes the resulting binder into the reply.
 * Default returns null.
 */
package com.oplus.interconnectcollectkit.ickcommon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIckService extends IInterface {
    IBinder getService(String str);

    public static abstract class Stub extends Binder implements IIckService {
        public Stub() {
            attachInterface(this, "com.oplus.interconnectcollectkit.ickcommon.IIckService");
        }

        /**
         * Returns null for a null binder, the local object when it lives in this process, and a
         * Proxy otherwise.
         */
        public static IIckService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.oplus.interconnectcollectkit.ickcommon.IIckService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IIckService)) {
                return new Proxy(iBinder);
            }
            return (IIckService) queryLocalInterface;
        }

        public static IIckService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This branch answers the descriptor query; any other unknown code goes to Binder's
            // default handling.
            if (i == 1598968902) {
                parcel2.writeString("com.oplus.interconnectcollectkit.ickcommon.IIckService");
                return true;
            } else if (i != 1002) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface("com.oplus.interconnectcollectkit.ickcommon.IIckService");
                // The binder returned here, which may be null, is written after the no-exception
                // header, in the order the proxy reads them.
                IBinder service = getService(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeStrongBinder(service);
                return true;
            }
        }

        private static class Proxy implements IIckService {
            /**
             * A single static fallback shared by every proxy of this interface.
             */
            public static IIckService defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IBinder getService(String str) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.oplus.interconnectcollectkit.ickcommon.IIckService");
                    obtain.writeString(str);
                    // Falls back to the default implementation only when transact returns false
                    // and one is set. Otherwise readException rethrows any remote failure.
                    if (this.remote.transact(1002, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The returned binder is usually passed to another interface's asInterface
                        // to obtain a usable object.
                        return obtain2.readStrongBinder();
                    }
                    return Stub.getDefaultImpl().getService(str);
                } catch (RemoteException e) {
                    // The checked RemoteException is rethrown unchecked because getService
                    // declares no throws clause.
                    throw sneakyThrow(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Null-object implementation: every lookup returns null, and so does asBinder.
     */
    public static class Default implements IIckService {
        @Override
        public IBinder getService(String str) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
