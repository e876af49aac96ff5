/*
 * Binder interface for remote log capture with three calls, each taking a string argument: start a
 * capture with a callback, fetch a capture result, and list log file names. On the calling side,
 * Proxy writes each request under codes 1002, 1003 and 1004 and reads the reply. On the receiving
 * side, Stub matches each code, reads the arguments, calls the implementation and writes its
 * return value after the no-exception header. asInterface returns the local object when it lives
 * in this process and a Proxy otherwise. Default returns null from both queries and ignores start
 * requests.
 */
package com.oplus.interconnectcollectkit.ickcommon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.interconnectcollectkit.ickcommon.callback.IFileLogConfigCallback;

import java.util.List;

public interface IIckLogCapture extends IInterface {
    String getCaptureResult(String str);

    List<String> listLogFiles(String str);

    void startLogCapture(String str, IFileLogConfigCallback iFileLogConfigCallback);

    /**
     * Registers this object under the descriptor that each Proxy request carries as its interface
     * token.
     */
    public static abstract class Stub extends Binder implements IIckLogCapture {
        public Stub() {
            attachInterface(this, "com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
        }

        /**
         * Returns null for a null binder, the local implementation when one lives in this process,
         * and a Proxy otherwise.
         */
        public static IIckLogCapture asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IIckLogCapture)) {
                return new Proxy(iBinder);
            }
            return (IIckLogCapture) queryLocalInterface;
        }

        /**
         * Used by each Proxy method when transact returns false; null unless Proxy.defaultImpl has
         * been assigned.
         */
        public static IIckLogCapture getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This branch answers the descriptor query with the interface name.
            if (i == 1598968902) {
                parcel2.writeString("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                return true;
            } else if (i == 1002) {
                parcel.enforceInterface("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                // The callback binder is turned back into an IFileLogConfigCallback. A null binder
                // from the caller becomes a null callback.
                startLogCapture(parcel.readString(), IFileLogConfigCallback.Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            } else if (i == 1003) {
                parcel.enforceInterface("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                // The result is written after writeNoException, because the proxy calls
                // readException before it reads the string.
                String captureResult = getCaptureResult(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(captureResult);
                return true;
            } else if (i != 1004) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                // The list is written as a string list, and the proxy reads it back with
                // createStringArrayList.
                List<String> listLogFiles = listLogFiles(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeStringList(listLogFiles);
                return true;
            }
        }

        private static class Proxy implements IIckLogCapture {
            /**
             * A single static fallback shared by every proxy of this interface.
             */
            public static IIckLogCapture defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void startLogCapture(String str, IFileLogConfigCallback iFileLogConfigCallback) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                    obtain.writeString(str);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into null.
                    obtain.writeStrongBinder(iFileLogConfigCallback != null ? iFileLogConfigCallback.asBinder() : null);
                    // If transact returns false and a default implementation is set, that
                    // implementation runs instead. Otherwise readException rethrows any failure
                    // from the remote side.
                    if (this.remote.transact(1002, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    Stub.getDefaultImpl().startLogCapture(str, iFileLogConfigCallback);
                } catch (RemoteException e) {
                    // The checked RemoteException is rethrown unchecked because the interface
                    // methods declare no throws clause.
                    throw sneakyThrow(e);
                } finally {
                    // Both parcels are recycled on every path, including the early returns.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getCaptureResult(String str) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                    obtain.writeString(str);
                    if (this.remote.transact(1003, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // The exception header must be consumed before the string, matching the
                        // order the Stub side writes them.
                        return obtain2.readString();
                    }
                    return Stub.getDefaultImpl().getCaptureResult(str);
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public List<String> listLogFiles(String str) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.oplus.interconnectcollectkit.ickcommon.IIckLogCapture");
                    obtain.writeString(str);
                    if (this.remote.transact(1004, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // createStringArrayList builds a new list from the reply written by
                        // writeStringList.
                        return obtain2.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().listLogFiles(str);
                } catch (RemoteException e) {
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
     * Null-object implementation: both queries return null, and startLogCapture does nothing.
     */
    public static class Default implements IIckLogCapture {
        @Override
        public String getCaptureResult(String str) {
            return null;
        }

        @Override
        public List<String> listLogFiles(String str) {
            return null;
        }

        @Override
        public void startLogCapture(String str, IFileLogConfigCallback iFileLogConfigCallback) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
