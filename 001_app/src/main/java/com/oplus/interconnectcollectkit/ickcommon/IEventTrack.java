/*
 * Binder interface that passes one tracking event from one process to another: two strings, an
 * optional string map and an optional Bundle. On the calling side, Proxy writes these fields for
 * transaction 1002. On the receiving side, Stub reads them back in the same order and calls
 * trackEvent. asInterface returns the local object when the binder lives in this process and a
 * Proxy otherwise. Default accepts events and does nothing with them.
 */
package com.oplus.interconnectcollectkit.ickcommon;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface IEventTrack extends IInterface {
    void trackEvent(String str, String str2, Map<String, String> map, Bundle bundle);

    /**
     * The descriptor string set here must match the token that Proxy writes, or enforceInterface
     * rejects the call.
     */
    public static abstract class Stub extends Binder implements IEventTrack {
        public Stub() {
            attachInterface(this, "com.oplus.interconnectcollectkit.ickcommon.IEventTrack");
        }

        /**
         * Reads one entry as a key followed by its value, the same order in which writeStringPair
         * writes them.
         */
        private static void readStringMapEntry(Parcel parcel, Map map, int i) {
            map.put(parcel.readString(), parcel.readString());
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds an IEventTrack in this
         * process, that object is returned and calls skip parceling. Otherwise the binder is
         * wrapped in a Proxy.
         */
        public static IEventTrack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.oplus.interconnectcollectkit.ickcommon.IEventTrack");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IEventTrack)) {
                return new Proxy(iBinder);
            }
            return (IEventTrack) queryLocalInterface;
        }

        /**
         * Fallback used by Proxy when transact returns false; it is null unless Proxy.defaultImpl
         * has been set.
         */
        public static IEventTrack getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Wire layout: the token, two strings, then the map count (-1 stands for a null map),
            // then that many key/value pairs, then a 0/1 flag with the Bundle following when the
            // flag is 1. Example: the map {"a":"b"} arrives as 1, "a", "b". A negative count
            // yields a null map, and range(0, count) reads nothing.
            if (i == 1002) {
                parcel.enforceInterface("com.oplus.interconnectcollectkit.ickcommon.IEventTrack");
                String readString = parcel.readString();
                String readString2 = parcel.readString();
                int readInt = parcel.readInt();
                Bundle bundle = null;
                Map<String, String> hashMap = readInt < 0 ? null : new HashMap<>();
                IntStream.range(0, readInt).forEach(index -> readStringMapEntry(parcel, hashMap, index));
                if (parcel.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(parcel);
                }
                trackEvent(readString, readString2, hashMap, bundle);
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString("com.oplus.interconnectcollectkit.ickcommon.IEventTrack");
                return true;
            }
        }

        private static class Proxy implements IEventTrack {
            /**
             * A single static fallback shared by every proxy of this interface.
             */
            public static IEventTrack defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            private static void writeStringPair(Parcel parcel, String str, String str2) {
                parcel.writeString(str);
                parcel.writeString(str2);
            }

            @Override
            public void trackEvent(String str, String str2, Map<String, String> map, Bundle bundle) {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.oplus.interconnectcollectkit.ickcommon.IEventTrack");
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        map.forEach((key, value) -> writeStringPair(obtain, key, value));
                    }
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // If transact returns false and a default implementation is set, the call goes
                    // to that implementation. Otherwise the reply's exception header is read,
                    // which rethrows any failure raised by the remote side.
                    if (this.remote.transact(1002, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return;
                    }
                    Stub.getDefaultImpl().trackEvent(str, str2, map, bundle);
                } catch (RemoteException e) {
                    // The RemoteException escapes unchecked because trackEvent declares no throws
                    // clause.
                    throw sneakyThrow(e);
                } finally {
                    // Both parcels are recycled on every path, including the early return.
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
     * Null-object implementation: events are discarded and asBinder returns null.
     */
    public static class Default implements IEventTrack {
        @Override
        public void trackEvent(String str, String str2, Map<String, String> map, Bundle bundle) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
