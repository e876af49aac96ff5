/*
 * Defines a Binder interface with one remote call, getName, that returns a string. Stub is the
 * receiving side: onTransact sends transaction 1 to the local getName, then writes a no-exception
 * header followed by the result. Proxy is the calling side: it writes the interface token,
 * transacts code 1, and reads the header before the string, so both sides must keep the same
 * order.
 */
package com.heytap.accessory.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeathCallback extends IInterface {
   String getName() throws RemoteException;

   public abstract static class Stub extends Binder implements DeathCallback {

      public Stub() {
         // Registering under the descriptor lets a lookup in the same process get this object
         // itself rather than a proxy.
         this.attachInterface(this, "com.heytap.accessory.base.DeathCallback");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code != 1) {
            // 1598968902 is the interface descriptor query
            if (code == 1598968902) {
               reply.writeString("com.heytap.accessory.base.DeathCallback");
               return true;
            } else {
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // Throws SecurityException when the token the caller wrote is not this descriptor.
            data.enforceInterface("com.heytap.accessory.base.DeathCallback");
            String _result = this.getName();
            reply.writeNoException();
            reply.writeString(_result);
            return true;
         }
      }

      private static class Proxy implements DeathCallback {
         private IBinder binder;

         @Override
         public IBinder asBinder() {
            return this.binder;
         }

         /** Transaction 1, answered by Stub.onTransact with a no-exception header and the name. */
         @Override
         public String getName() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.heytap.accessory.base.DeathCallback");
               this.binder.transact(1, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               // Both parcels are recycled even when transact or readException throws.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
