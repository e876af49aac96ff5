/*
 * Defines a Binder interface with five calls for showing and cancelling a dialog, checking a
 * permission for two strings, requesting a confirmation and registering an IFPInnerCallback. Stub
 * receives transactions and dispatches them to the implementation by code: 1 is requestConfirm, 2
 * is checkDevicePermission, 3 is showDialog, 4 is cancelDialog and 5 is registerCallback. Proxy
 * sends the same codes and must write the interface token and arguments in the order Stub reads
 * them. Default is a no-op implementation.
 */
package com.heytap.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDialogToDeviceCallback extends IInterface {
   void showDialog(String value) throws RemoteException;

   void cancelDialog(String value) throws RemoteException;

   int checkDevicePermission(String first, String second) throws RemoteException;

   void registerCallback(IFPInnerCallback callback) throws RemoteException;

   int requestConfirm(boolean confirmed, String value) throws RemoteException;

   /**
    * Server-side base class; a subclass implements the five methods and receives remote calls
    * through onTransact.
    */
   public abstract class Stub extends Binder implements IDialogToDeviceCallback {
      public Stub() {
         // Registering this object under the descriptor lets queryLocalInterface return it to
         // callers in the same process.
         this.attachInterface(this, "com.heytap.accessory.IDialogToDeviceCallback");
      }

      public static IDialogToDeviceCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         // A binder from the same process yields the local object directly, which skips parcel
         // marshalling; any other binder is wrapped in a Proxy.
         IInterface localInterface = binder.queryLocalInterface("com.heytap.accessory.IDialogToDeviceCallback");
         if (localInterface != null && localInterface instanceof IDialogToDeviceCallback) {
            return (IDialogToDeviceCallback) localInterface;
         }
         return new IDialogToDeviceCallback.Stub.Proxy(binder);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String descriptor = "com.heytap.accessory.IDialogToDeviceCallback";
         // Codes in this range must start with the interface token, and enforceInterface fails the
         // call when the token differs from the descriptor.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface(descriptor);
         }

         // Code 1598968902 is outside the checked range, so it skips enforceInterface; the stub
         // answers it with the descriptor string alone.
         if (code != 1598968902) {
            boolean confirmed = false;
            switch(code) {
            case 1:
               // The code variable is reused to hold the boolean sent as an int: any nonzero value
               // becomes true, matching Proxy, which writes 1 or 0.
               code = data.readInt();
               if (code != 0) {
                  confirmed = true;
               }

               // The code variable is reused again, this time to hold the int result, which is
               // written after the no-exception header.
               code = this.requestConfirm(confirmed, data.readString());
               reply.writeNoException();
               reply.writeInt(code);
               break;
            case 2:
               code = this.checkDevicePermission(data.readString(), data.readString());
               reply.writeNoException();
               reply.writeInt(code);
               break;
            case 3:
               this.showDialog(data.readString());
               reply.writeNoException();
               break;
            case 4:
               this.cancelDialog(data.readString());
               reply.writeNoException();
               break;
            case 5:
               this.registerCallback(IFPInnerCallback.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               break;
            default:
               // Codes outside 1 to 5 fall through to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
            }

            return true;
         } else {
            // This reply holds only the descriptor string and no exception header.
            reply.writeString(descriptor);
            return true;
         }
      }

      /**
       * Client side: each call obtains two parcels, writes the token and arguments, transacts
       * synchronously with flags 0, rethrows any remote exception through readException, then
       * reads any result.
       */
      private static class Proxy implements IDialogToDeviceCallback {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void showDialog(String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.heytap.accessory.IDialogToDeviceCallback");
               data.writeString(value);
               this.remote.transact(3, data, reply, 0);
               reply.readException();
            } finally {
               // Recycling in finally returns both parcels to the pool even when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void cancelDialog(String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.heytap.accessory.IDialogToDeviceCallback");
               data.writeString(value);
               this.remote.transact(4, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int checkDevicePermission(String first, String second) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.heytap.accessory.IDialogToDeviceCallback");
               data.writeString(first);
               data.writeString(second);
               this.remote.transact(2, data, reply, 0);
               reply.readException();
               // The int is read only after readException, mirroring the stub, which writes the
               // no-exception header before the result.
               int result = reply.readInt();
               return result;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void registerCallback(IFPInnerCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.heytap.accessory.IDialogToDeviceCallback");
               data.writeStrongInterface(callback);
               this.remote.transact(5, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         @Override
         public int requestConfirm(boolean confirmed, String value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.heytap.accessory.IDialogToDeviceCallback");
               // The boolean is sent as an int, 1 or 0, because the stub reads it with readInt.
               byte flag;
               if (confirmed) {
                  flag = 1;
               } else {
                  flag = 0;
               }

               data.writeInt(flag);
               data.writeString(value);
               this.remote.transact(1, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }

   /**
    * A no-op implementation: every int call returns 0 and asBinder returns null, so it has no
    * binder to send.
    */
   class Default implements IDialogToDeviceCallback {
      @Override
      public void showDialog(String value) throws RemoteException {}

      @Override
      public void cancelDialog(String value) throws RemoteException {}

      @Override
      public int requestConfirm(boolean confirmed, String value) throws RemoteException {
         return 0;
      }

      @Override
      public void registerCallback(IFPInnerCallback callback) throws RemoteException {}

      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public int checkDevicePermission(String first, String second) throws RemoteException {
         return 0;
      }
   }
}
